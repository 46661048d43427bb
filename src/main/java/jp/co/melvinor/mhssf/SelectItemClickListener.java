/*
 * which is the index into the items shown. Tapping an item in an AlertDialog list also dismisses
 * the dialog, so the select dismiss flag follows.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** Keeps the picked item of the select dialog in mSelectedNum. */
final class SelectItemClickListener implements DialogInterface.OnClickListener {
	private MTFPSaveGameClient client;

	SelectItemClickListener(MTFPSaveGameClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		client.mSelectedNum = which;
	}
}
