/*
 * Fires only on the positive button. ShowConfirmDialogTask clears the flag before showing, so the
 * flag stays false unless this listener runs.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** The confirm dialog's OK: mConfirmedResult is true. */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private MTFPSaveGameClient client;

	ConfirmClickListener(MTFPSaveGameClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		client.mConfirmedResult = true;
	}
}
