/*
 * Stand-in for Google Play game services (not served here): its APIs answer from
 * GamesServerStandIn, through PendingResult, as a server would.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Games
{
	private Games()
	{
	}

	static Status status(GoogleApiClient client, int code)
	{
		return new Status(client.isConnected() ? code : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
	}

	public static final Achievements Achievements = new Achievements() {
		@Override
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
		{
			final Status status = status(client, GamesStatusCodes.STATUS_OK);
			final List<Achievement> list = new ArrayList<Achievement>();
			synchronized (GamesServerStandIn.class) {
				for (final Map.Entry<String, Integer> entry : GamesServerStandIn.achievements.entrySet()) {
					final String id = entry.getKey();
					final int state = entry.getValue();
					list.add(new Achievement() {
						public String getAchievementId() { return id; }
						public int getState() { return state; }
					});
				}
			}
			final AchievementBuffer buffer = new AchievementBuffer(status.isSuccess() ? list : new ArrayList<Achievement>());
			return PendingResult.answer((LoadAchievementsResult) new LoadAchievementsResult() {
				public Status getStatus() { return status; }
				public AchievementBuffer getAchievements() { return buffer; }
			});
		}

		@Override
		public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, final String id)
		{
			int code;
			synchronized (GamesServerStandIn.class) {
				code = GamesServerStandIn.achievements.containsKey(id) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
				if (client.isConnected() && code == GamesStatusCodes.STATUS_OK) {
					GamesServerStandIn.achievements.put(id, Achievement.STATE_UNLOCKED);
				}
			}
			final Status status = status(client, code);
			return PendingResult.answer((UpdateAchievementResult) new UpdateAchievementResult() {
				public Status getStatus() { return status; }
				public String getAchievementId() { return id; }
			});
		}

		@Override
		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	};
}
