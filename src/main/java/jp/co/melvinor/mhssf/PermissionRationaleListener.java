/*
 * Requests READ_EXTERNAL_STORAGE under REQUEST_READ_STORAGE_PERMISSION, a different code from the
 * write request's, so the activity's permission result can tell the two requests apart.
 */
package jp.co.melvinor.mhssf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** OK on the read permission's rationale: asks for it. */
final class PermissionRationaleListener implements DialogInterface.OnClickListener {
	private MHSDownloaderActivity activity;

	PermissionRationaleListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				MHSDownloaderActivity.REQUEST_READ_STORAGE_PERMISSION);
	}
}
