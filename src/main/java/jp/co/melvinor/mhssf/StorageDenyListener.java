/*
 * Hands off to the activity's openAppSettings instead of asking again, once the user has declined
 * to retry the request.
 */
package jp.co.melvinor.mhssf;

import android.content.DialogInterface;

/** Refusal after the write permission was denied: the app's settings, where it can be granted. */
final class StorageDenyListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	StorageDenyListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.openAppSettings();
	}
}
