/*
 * Stand-in for the Play APK expansion downloader (not served here): where expansion files live,
 * and the texts for its states and progress.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public final class Helpers
{
	/** The state texts, by IDownloaderClient state (0 is unknown). */
	private static final int[] STATE_TEXTS = {
		R.string.state_unknown, R.string.state_idle, R.string.state_fetching_url, R.string.state_connecting,
		R.string.state_downloading, R.string.state_completed, R.string.state_paused_network_unavailable,
		R.string.state_paused_by_request, R.string.state_paused_wifi_disabled, R.string.state_paused_wifi_unavailable,
		R.string.state_paused_wifi_disabled, R.string.state_paused_wifi_unavailable, R.string.state_paused_roaming,
		R.string.state_paused_network_setup_failure, R.string.state_paused_sdcard_unavailable,
		R.string.state_failed_unlicensed, R.string.state_failed_fetching_url, R.string.state_failed_sdcard_full,
		R.string.state_failed_cancelled, R.string.state_failed,
	};

	private Helpers()
	{
	}

	/** The name of the main or patch expansion file of that version, e.g. main.3.jp.co.example.obb. */
	public static String getExpansionAPKFileName(Context context, boolean isMain, int versionCode)
	{
		return (isMain ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
	}

	/** Whether the file is in the app's obb folder at that size; a file of another size can be deleted. */
	public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(context.getObbDir(), fileName);
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}

	public static int getDownloaderStringResourceIDFromState(int state)
	{
		return state > 0 && state < STATE_TEXTS.length ? STATE_TEXTS[state] : STATE_TEXTS[0];
	}

	/** A time remaining, in milliseconds, as hours and minutes. */
	public static String getTimeRemaining(long milliseconds)
	{
		// Always hours and minutes, truncated, so 90,000 ms gives "0:01"; the library shows
		// minutes and seconds when under an hour.
		long minutes = milliseconds / 60000;
		return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
	}

	/** A speed in KB/s. */
	public static String getSpeedString(float kilobytesPerSecond)
	{
		// Prints the number as given, whereas the library's version takes bytes per millisecond
		// and converts them to KB/s.
		return String.format(Locale.ROOT, "%.2f", kilobytesPerSecond);
	}

	/** Progress as megabytes of the total, e.g. "1.50MB / 3.00MB". */
	public static String getDownloadProgressString(long progress, long total)
	{
		return String.format(Locale.ROOT, "%.2fMB / %.2fMB", progress / 1048576f, total / 1048576f);
	}
}
