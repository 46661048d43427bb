/*
 * Receives the outcome of committing a snapshot and passes only its status to the write callback's
 * finish, which records it in the save-game client.
 */
package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/** The commit of a written snapshot: its status ends the write. */
final class CommitResultCallback implements ResultCallback {
	private WriteResultCallback write;

	CommitResultCallback(WriteResultCallback write) {
		this.write = write;
	}

	@Override
	public final void onResult(Result result) {
		write.finish(result.getStatus());
	}
}
