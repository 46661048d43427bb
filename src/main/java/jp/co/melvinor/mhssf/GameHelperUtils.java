/*
 * Static text helpers for GameHelper. One maps an index to a string resource; the other names a
 * numeric connection error for messages.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;

/**
 * Texts for GameHelper's dialogs.
 */
final class GameHelperUtils {

	/** The strings getString hands out, by index: 0 is the unknown error. */
	private static final int[] STRING_IDS = { R.string.gamehelper_unknown_error };

	static String getString(Context context, int which) {
		// The array has one entry, so any value of which other than 0 throws
		// ArrayIndexOutOfBoundsException.
		return context.getString(STRING_IDS[which]);
	}

	/** Names a connection error code, e.g. "SERVICE_MISSING (1)". */
	static String errorCodeToString(int errorCode) {
		String[] names = { "SUCCESS", "SERVICE_MISSING", "SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED",
				"SIGN_IN_REQUIRED", "INVALID_ACCOUNT", "RESOLUTION_REQUIRED", "NETWORK_ERROR", "INTERNAL_ERROR" };
		// The names must stay in code order 0 to 8. Example: code 12 or -1 falls outside the array
		// and gives "UNKNOWN_ERROR (12)" or "UNKNOWN_ERROR (-1)".
		return (errorCode >= 0 && errorCode < names.length ? names[errorCode] : "UNKNOWN_ERROR") + " (" + errorCode + ")";
	}
}
