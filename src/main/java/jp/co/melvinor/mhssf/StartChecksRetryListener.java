/*
 * Calls checkStoragePermission again, so the whole permission check repeats instead of going
 * straight to startChecks as the deny choice does.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** Retry after the read permission was denied: checks it again. */
final class StartChecksRetryListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	StartChecksRetryListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.checkStoragePermission();
	}
}
