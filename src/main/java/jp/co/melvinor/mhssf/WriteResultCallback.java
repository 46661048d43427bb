/*
 * Finishes one save once the snapshot open returns: it closes the progress dialog, copies the
 * bytes into the snapshot and commits them. Every path from this class ends in finish, either
 * directly after a failed open or through CommitResultCallback when the commit returns.
 */
package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.nio.ByteBuffer;

/**
 * Writes data (a ByteBuffer, from its start) into the opened snapshot and commits it; a conflict
 * goes the conflict way. The status ends up in the client as SnapshotOpenCallback leaves it.
 */
final class WriteResultCallback implements ResultCallback {
	private MTFPSaveGameClient client;
	private Object data;

	WriteResultCallback(MTFPSaveGameClient client, Object data) {
		this.client = client;
		this.data = data;
	}

	@Override
	public final void onResult(Result result) {
		Snapshots.OpenSnapshotResult opened = (Snapshots.OpenSnapshotResult) result;
		if (client.mShowProgress) {
			client.dissmissProgressDialog();
		}
		if (opened.getStatus().isSuccess()) {
			// duplicate gives the copy its own position, so rewind leaves the caller's buffer
			// alone. Example: with position 40 and limit 100, all 100 bytes are written.
			ByteBuffer buffer = ((ByteBuffer) data).duplicate();
			buffer.rewind();
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			Snapshot snapshot = opened.getSnapshot();
			snapshot.getSnapshotContents().writeBytes(bytes);
			// The commit is asynchronous. The return keeps finish from running before the commit's
			// own status arrives.
			Games.Snapshots.commitAndClose(client.mApiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
					.setResultCallback(new CommitResultCallback(this));
			return;
		}
		if (opened.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			// A conflict is handed to the client, but finish still records the failed open's
			// status.
			client.handleConflict(opened);
		}
		finish(opened.getStatus());
	}

	void finish(Status status) {
		client.mStatusCode = status.getStatusCode();
		client.mIsSuccess = status.isSuccess();
		client.mState = MTFPSaveGameClient.STATE_IDLE;
	}
}
