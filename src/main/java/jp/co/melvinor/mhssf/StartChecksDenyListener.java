/*
 * On the negative button, calls startChecks directly and makes no further permission request; the
 * retry listener calls checkStoragePermission instead.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** Refusal after the read permission was denied: the checks go on without it. */
final class StartChecksDenyListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	StartChecksDenyListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startChecks();
	}
}
