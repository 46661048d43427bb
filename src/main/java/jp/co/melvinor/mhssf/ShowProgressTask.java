/*
 * Creates, stores and shows a progress dialog on the client's activity. The stored field is what
 * DismissProgressTask later closes and clears.
 */
package jp.co.melvinor.mhssf;

import android.app.ProgressDialog;

/** Shows the save-game client's progress dialog with the message. */
final class ShowProgressTask implements Runnable {
	private MTFPSaveGameClient client;
	private String message;

	ShowProgressTask(MTFPSaveGameClient client, String message) {
		this.client = client;
		this.message = message;
	}

	@Override
	public final void run() {
		client.mProgressDialog = new ProgressDialog(client.mActivity);
		client.mProgressDialog.setMessage(message);
		// The back key cannot close the dialog, so only DismissProgressTask takes it away.
		client.mProgressDialog.setCancelable(false);
		client.mProgressDialog.show();
	}
}
