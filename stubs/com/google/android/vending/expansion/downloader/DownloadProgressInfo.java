/*
 * Stand-in for the Play APK expansion downloader (not served here): how far a download has come.
 * d is the time remaining in milliseconds and c the current speed in KB/s.
 */
package com.google.android.vending.expansion.downloader;

public final class DownloadProgressInfo
{
	public long mOverallTotal;
	public long mOverallProgress;
	public long d;
	public float c;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed)
	{
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		d = timeRemaining;
		c = currentSpeed;
	}
}
