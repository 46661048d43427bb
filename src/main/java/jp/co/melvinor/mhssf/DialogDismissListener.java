/*
 * Records that one of the save-game client's four dialogs has closed. The kind given at
 * construction picks which flag onDismiss sets, and each show-dialog task passes its own kind, so
 * every dialog reports on its own flag.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** Sets the client's mIsDissmissed… flag of the dialog it listens to once that dialog goes. */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	static final int INFO = 0;
	static final int SELECT = 1;
	static final int CONFIRM = 2;
	static final int LIST_VIEW = 3;

	private MTFPSaveGameClient client;
	private int dialogKind;

	DialogDismissListener(MTFPSaveGameClient client, int dialogKind) {
		this.client = client;
		this.dialogKind = dialogKind;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// A kind outside 0 to 3 sets no flag.
		switch (dialogKind) {
		case INFO:		client.mIsDissmissedInfoDialog = true; break;
		case SELECT:	client.mIsDissmissedSelectDialog = true; break;
		case CONFIRM:	client.mIsDissmissedConfirmDialog = true; break;
		case LIST_VIEW:	client.mIsDissmissedListViewDialog = true; break;
		}
	}
}
