/* Stand-in for Google Play game services (not served here): the achievements a load returned. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer
{
	private List<Achievement> achievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		this.achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount()
	{
		return achievements.size();
	}

	public Achievement get(int index)
	{
		return achievements.get(index);
	}

	/** A closed buffer holds nothing. */
	public void close()
	{
		achievements = new ArrayList<Achievement>();
	}
}
