/*
 * Repeats the WRITE_EXTERNAL_STORAGE request under REQUEST_STORAGE_PERMISSION, so its answer
 * reaches the activity's permission result in the same way as the first request.
 */
package jp.co.melvinor.mhssf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** Retry after the write permission was denied: asks for it again. */
final class StorageRetryListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	StorageRetryListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				MHSDownloaderActivity.REQUEST_STORAGE_PERMISSION);
	}
}
