/*
 * Dismisses the client's progress dialog and then forgets it. Clearing the field makes a repeated
 * run, or a run with no dialog showing, do nothing.
 */
package jp.co.melvinor.mhssf;

/** Takes the save-game client's progress dialog away, if one shows. */
final class DismissProgressTask implements Runnable {
	private MTFPSaveGameClient client;

	DismissProgressTask(MTFPSaveGameClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		if (client.mProgressDialog != null) {
			client.mProgressDialog.dismiss();
			client.mProgressDialog = null;
		}
	}
}
