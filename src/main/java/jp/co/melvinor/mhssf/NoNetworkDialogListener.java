/*
 * Requests WRITE_EXTERNAL_STORAGE under REQUEST_STORAGE_PERMISSION, so the answer reaches the
 * activity's onRequestPermissionsResult with that code. StorageRetryListener makes the same
 * request.
 */
package jp.co.melvinor.mhssf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** OK on the missing write permission's dialog: asks for it. */
final class NoNetworkDialogListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	NoNetworkDialogListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				MHSDownloaderActivity.REQUEST_STORAGE_PERMISSION);
	}
}
