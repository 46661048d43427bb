/*
 * On a click, asks the activity's remote service to abort and then finishes the activity, in that
 * order, while the activity is still running.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

/** Abandons the download and closes the launcher. */
final class CancelClickListener implements View.OnClickListener {
	private MHSDownloaderActivity activity;

	CancelClickListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.remoteService.requestAbortDownload();
		activity.finish();
	}
}
