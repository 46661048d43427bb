/*
 * Records the index of the tapped row in the client. Each tap overwrites it, so the last tap
 * before the dialog closes is the one kept.
 */
package jp.co.melvinor.mhssf;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the tapped row of the list view dialog in mListViewSelectedNum. */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
	private MTFPSaveGameClient client;

	ListItemClickListener(MTFPSaveGameClient client) {
		this.client = client;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		client.mListViewSelectedNum = position;
	}
}
