/*
 * Stand-in for Google Play services (not served here). Its error dialog says that the services
 * app is missing, disabled or out of date (codes 1, 2, 3 and 9); other codes have no dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil
{
	private GooglePlayServicesUtil()
	{
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener)
	{
		if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 9) {
			return null;
		}
		// Ignores requestCode and adds no button, unlike the real dialog, whose button starts the
		// resolution.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services is not available (" + errorCode + ")")
				.setOnCancelListener(cancelListener)
				.create();
	}
}
