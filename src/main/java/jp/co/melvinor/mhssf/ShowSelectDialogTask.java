/*
 * Builds a list dialog on the client's activity. Tapping an item reports its index through
 * SelectItemClickListener and closes the dialog.
 */
package jp.co.melvinor.mhssf;

import android.app.AlertDialog;

/**
 * Offers the items to pick from: mSelectedNum is the picked index, and mIsDissmissedSelectDialog is
 * set once the dialog goes. The message goes under the title, since a list leaves no room for one.
 */
final class ShowSelectDialogTask implements Runnable {
	private MTFPSaveGameClient client;
	private String message;
	private String[] items;
	private String title;

	ShowSelectDialogTask(MTFPSaveGameClient client, String message, String[] items, String title) {
		this.client = client;
		this.message = message;
		this.items = items;
		this.title = title;
	}

	@Override
	public final void run() {
		// Example: title "Load" with message "" shows just "Load"; with message "Slot?" it shows
		// "Load" and "Slot?" on two lines. A null message throws here.
		new AlertDialog.Builder(client.mActivity).setTitle(message.isEmpty() ? title : title + "\n" + message)
				.setItems(items, new SelectItemClickListener(client))
				.setOnDismissListener(new DialogDismissListener(client, DialogDismissListener.SELECT))
				.show();
	}
}
