/*
 * Builds an AlertDialog on the client's activity. The button has no listener, because every way of
 * closing the dialog (button, back key, outside touch) fires the dismiss listener, and that flag
 * is all the caller learns.
 */
package jp.co.melvinor.mhssf;

import android.app.AlertDialog;

/** Shows a message with one button; mIsDissmissedInfoDialog is set once it goes. */
final class ShowInfoDialogTask implements Runnable {
	private MTFPSaveGameClient client;
	private String message;
	private String title;
	private String ok;

	ShowInfoDialogTask(MTFPSaveGameClient client, String message, String title, String ok) {
		this.client = client;
		this.message = message;
		this.title = title;
		this.ok = ok;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(client.mActivity).setTitle(title).setMessage(message)
				.setPositiveButton(ok, null)
				.setOnDismissListener(new DialogDismissListener(client, DialogDismissListener.INFO))
				.show();
	}
}
