/*
 * Wraps startDownloadOrBoot in a Runnable so the call can be posted to the UI thread.
 */
package jp.co.melvinor.mhssf;

/** Boots the game, or starts the download, on the UI thread. */
final class StartChecksTask implements Runnable {
	private MHSDownloaderActivity activity;

	StartChecksTask(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.startDownloadOrBoot();
	}
}
