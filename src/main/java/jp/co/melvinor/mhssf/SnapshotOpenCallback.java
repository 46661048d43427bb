/*
 * Handles the result of opening a Play Games snapshot and stores the outcome in
 * MTFPSaveGameClient. It closes the progress dialog if one was shown. On success it copies the
 * contents into mLocalData; on a conflict it hands the result to client.handleConflict. In every
 * case it records the status code and sets mState to STATE_IDLE.
 */
package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class SnapshotOpenCallback implements ResultCallback {
	private MTFPSaveGameClient client;

	SnapshotOpenCallback(MTFPSaveGameClient client) {
		this.client = client;
	}

	private void handleSnapshotResult(Snapshots.OpenSnapshotResult result) {
		if (client.mShowProgress) {
			client.dissmissProgressDialog();
		}

		if (result.getStatus().isSuccess()) {
			try {
				Snapshot snapshot = result.getSnapshot();
				byte[] df = snapshot.getSnapshotContents().readFully();

				if (df != null) {
					// The buffer is direct and in native byte order. After put, its position is at
					// df.length; it is not rewound here.
					client.mLocalData = ByteBuffer.allocateDirect(df.length);
					client.mLocalData.order(ByteOrder.nativeOrder());
					client.mLocalData.put(df);
				}
			} catch (IOException e) {
				new StringBuilder().append("Exception reading snapshot when loading: ")
						.append(e.getMessage());
			}
		} else if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			client.handleConflict(result);
		}
		client.mStatusCode = result.getStatus().getStatusCode();
		client.mState = MTFPSaveGameClient.STATE_IDLE;
	}

	@Override
	public final void onResult(Result result) {
		// The cast assumes the callback was registered for an open-snapshot request; any other
		// result type throws ClassCastException.
		handleSnapshotResult((Snapshots.OpenSnapshotResult) result);
	}
}
