/*
 * Reads the activity's paused flag to choose between continuing and pausing on the remote service,
 * then passes the flipped flag to updatePauseButton. The flag itself is not changed here.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

/** Pauses a running download, or resumes a paused one, and shows the button's next action. */
final class PauseClickListener implements View.OnClickListener {
	private MHSDownloaderActivity activity;

	PauseClickListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.paused) {
			activity.remoteService.requestContinueDownload();
		} else {
			activity.remoteService.requestPauseDownload();
		}
		activity.updatePauseButton(!activity.paused);
	}
}
