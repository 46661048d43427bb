/* Stand-in for the Play APK expansion downloader (not served here): what the downloader tells its client. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient
{
	int STATE_PAUSED_NETWORK_UNAVAILABLE = 6;
	int STATE_PAUSED_BY_REQUEST = 7;
	int STATE_FAILED_UNLICENSED = 15;
	int STATE_FAILED_CANCELED = 18;

	void onServiceConnected(Messenger serviceMessenger);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
