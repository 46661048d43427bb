/*
 * When run, shows the Play services error dialog for the stored code, or a simple text dialog when
 * the library offers none.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

/** エラーダイアログ */
final class ErrorDialogRunnable implements Runnable {

	private int errorCode;
	private Activity activity;

	ErrorDialogRunnable(int code, Activity activity)
	{
		this.errorCode = code;
		this.activity = activity;
	}

	public final void run() {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
				errorCode, this.activity, 9002, null);

		// getErrorDialog returns null for codes it has no dialog for, so this fallback keeps
		// dialog.show from running on null.
		if (dialog == null) {
			String error = GameHelperUtils.getString(activity, 0) + " " + GameHelperUtils.errorCodeToString(errorCode);
			dialog = GameHelper.makeSimpleDialog(activity, error);
		}

		dialog.show();
	}
}
