/*
 * Stand-in for the Play APK expansion downloader (not served here): how far a download has come.
 * mTimeRemaining is in milliseconds and mCurrentSpeed in KB/s.
 */
package com.google.android.vending.expansion.downloader;

public final class DownloadProgressInfo
{
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed)
	{
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
		mCurrentSpeed = currentSpeed;
	}
}
