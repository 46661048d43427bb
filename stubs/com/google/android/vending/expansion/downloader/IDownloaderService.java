/* Stand-in for the Play APK expansion downloader (not served here): what a client asks of the downloader. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	void requestAbortDownload();

	void requestPauseDownload();

	void requestContinueDownload();

	void onClientUpdated(Messenger clientMessenger);
}
