/*
 * Stand-in for Google Play game services (not served here): its APIs answer from
 * GamesServerStandIn, through PendingResult, as a server would.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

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
			// forceReload is ignored here; in Google Play game services it makes the call skip
			// cached data.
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

	/** Saved games: a conflict id is the saved game's name, valid from the open that hands it out to its resolve. */
	public static final Snapshots Snapshots = new Snapshots() {
		private static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
		private static final int STATUS_SNAPSHOT_CONFLICT_MISSING = 4006;

		private PendingResult<OpenSnapshotResult> answer(final Status status, final Snapshot server, final Snapshot local, final String conflictId)
		{
			return PendingResult.answer((OpenSnapshotResult) new OpenSnapshotResult() {
				public Status getStatus() { return status; }
				public Snapshot getSnapshot() { return server; }
				public Snapshot getConflictingSnapshot() { return local; }
				public String getConflictId() { return conflictId; }
			});
		}

		private PendingResult<OpenSnapshotResult> opened(GoogleApiClient client, final String name, boolean createIfNotFound)
		{
			Snapshot snapshot = null;
			Snapshot conflicting = null;
			int code = GamesStatusCodes.STATUS_OK;
			synchronized (GamesServerStandIn.class) {
				Integer conflicts = GamesServerStandIn.conflicts.get(name);
				if (conflicts != null && conflicts > 0) {
					GamesServerStandIn.conflicts.put(name, conflicts - 1);
					code = GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
					conflicting = new StoredSnapshot(name, GamesServerStandIn.conflictVersions.get(name));
					GamesServerStandIn.conflictIds.add(name);
				} else if (!createIfNotFound && !GamesServerStandIn.snapshots.containsKey(name)) {
					code = STATUS_SNAPSHOT_NOT_FOUND;
				}
				if (code != STATUS_SNAPSHOT_NOT_FOUND) {
					snapshot = new StoredSnapshot(name, GamesServerStandIn.snapshots.get(name));
				}
			}
			final Status status = status(client, code);
			Snapshot local = status.getStatusCode() == code ? conflicting : null;
			return answer(status, status.getStatusCode() == code ? snapshot : null, local, local == null ? null : name);
		}

		@Override
		public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound)
		{
			return opened(client, name, createIfNotFound);
		}

		@Override
		public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot)
		{
			boolean pending;
			synchronized (GamesServerStandIn.class) {
				pending = client.isConnected() && GamesServerStandIn.conflictIds.remove(conflictId);
			}
			if (!pending) {
				// an id this server did not hand out, or one already resolved: nothing is committed
				return answer(status(client, STATUS_SNAPSHOT_CONFLICT_MISSING), null, null, null);
			}
			PendingResult<OpenSnapshotResult> result = opened(client, conflictId, true);
			if (result.await().getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
				commitAndClose(client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
			}
			return result;
		}

		// The metadata change is ignored here, and the result is a bare Status; in Google Play
		// game services the change updates the saved game's description, played time and cover
		// image, and the result is a CommitSnapshotResult.
		@Override
		public PendingResult<Result> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change)
		{
			Status status = status(client, GamesStatusCodes.STATUS_OK);
			if (status.isSuccess()) {
				synchronized (GamesServerStandIn.class) {
					GamesServerStandIn.snapshots.put(((StoredSnapshot) snapshot).name, ((StoredSnapshot) snapshot).readFully());
				}
			}
			return PendingResult.answer((Result) status);
		}

		@Override
		public int getMaxDataSize(GoogleApiClient client)
		{
			// A fixed 3 MiB here; in Google Play game services the limit is read from the service.
			return 3 * 1024 * 1024;
		}

		@Override
		public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
		{
			// Only the title is kept here: allowAddButton, allowDelete and maxSnapshots are
			// ignored, though Google Play game services shapes its saved-game picker from them.
			return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title);
		}
	};

	/** Real-time multiplayer, on RealTimeServerStandIn. */
	public static final class RealTimeMultiplayer
	{
		private RealTimeMultiplayer()
		{
		}

		public static void create(GoogleApiClient client, RoomConfig config)
		{
			if (!client.isConnected()) {
				RealTimeServerStandIn.failNextCreate(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
			}
			RealTimeServerStandIn.create(config);
		}

		public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId)
		{
			RealTimeServerStandIn.leave(listener, roomId);
		}

		public static int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId)
		{
			return RealTimeServerStandIn.sendUnreliable(messageData, roomId, recipientParticipantId);
		}
	}

	public static final class Players
	{
		private Players()
		{
		}

		public static String getCurrentPlayerId(GoogleApiClient client)
		{
			// A fixed id, connected or not, here; in Google Play game services the call needs a
			// connected client and gives the signed-in player's id.
			return GamesServerStandIn.PLAYER_ID;
		}
	}
}
