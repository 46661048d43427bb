/* Stand-in for Google Play game services (not served here): the achievements API. */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Declares only three methods; the library's unlock, reveal and increment are absent here.
 */
public interface Achievements
{
	interface LoadAchievementsResult extends Result
	{
		AchievementBuffer getAchievements();
	}

	interface UpdateAchievementResult extends Result
	{
		String getAchievementId();
	}

	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

	PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);

	Intent getAchievementsIntent(GoogleApiClient client);
}
