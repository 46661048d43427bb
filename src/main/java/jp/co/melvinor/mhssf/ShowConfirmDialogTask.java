/*
 * Builds the two-button dialog on the client's activity. Cancel has no listener, so cancel, the
 * back key and outside taps all just close the dialog.
 */
package jp.co.melvinor.mhssf;

import android.app.AlertDialog;

/**
 * Asks a question with OK and cancel: mConfirmedResult is true only for OK, and
 * mIsDissmissedConfirmDialog is set once the dialog goes.
 */
final class ShowConfirmDialogTask implements Runnable {
	private MTFPSaveGameClient client;
	private String message;
	private String title;
	private String ok;
	private String cancel;

	ShowConfirmDialogTask(MTFPSaveGameClient client, String message, String title, String ok, String cancel) {
		this.client = client;
		this.message = message;
		this.title = title;
		this.ok = ok;
		this.cancel = cancel;
	}

	@Override
	public final void run() {
		// Reset before showing; otherwise an OK from an earlier dialog would read as this dialog's
		// answer.
		client.mConfirmedResult = false;
		new AlertDialog.Builder(client.mActivity).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new ConfirmClickListener(client))
				.setNegativeButton(cancel, null)
				.setOnDismissListener(new DialogDismissListener(client, DialogDismissListener.CONFIRM))
				.show();
	}
}
