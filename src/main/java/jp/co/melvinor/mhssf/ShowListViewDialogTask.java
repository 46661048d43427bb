/*
 * Shows a ListView built by the caller inside a titled AlertDialog on the client's activity. OK
 * has no listener, so any way of closing only raises the list-view dismiss flag. The chosen row is
 * whichever one was tapped last before the dialog closed.
 */
package jp.co.melvinor.mhssf;

import android.app.AlertDialog;
import android.widget.ListView;

/**
 * Shows the list view under the title and message, with an OK button; ListItemClickListener keeps
 * the tapped row, and mIsDissmissedListViewDialog is set once the dialog goes.
 */
final class ShowListViewDialogTask implements Runnable {
	private MTFPSaveGameClient client;
	private String title;
	private ListView listView;
	private String message;

	ShowListViewDialogTask(MTFPSaveGameClient client, String title, ListView listView, String message, int highlightColor) {
		this.client = client;
		this.title = title;
		this.listView = listView;
		// Unlike ShowSelectDialogTask, both the title and the message can be shown, because
		// setView leaves the message area free.
		this.message = message;
		// highlightColor is already the list view's selector.
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(client.mActivity).setTitle(title).setMessage(message).setView(listView)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogDismissListener(client, DialogDismissListener.LIST_VIEW))
				.show();
	}
}
