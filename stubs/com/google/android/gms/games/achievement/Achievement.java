/* Stand-in for Google Play game services (not served here): one achievement of the player. */
package com.google.android.gms.games.achievement;

public interface Achievement
{
	int STATE_UNLOCKED = 0;
	int STATE_REVEALED = 1;

	String getAchievementId();

	int getState();
}
