/*
 * Stand-in for the Play APK expansion downloader (not served here): turns a client's requests into
 * messages to the downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_ABORT_DOWNLOAD = 1;
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 3;
	public static final int MSG_REQUEST_CLIENT_UPDATE = 4;

	private DownloaderServiceMarshaller()
	{
	}

	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return new IDownloaderService() {
			private void send(int what, Messenger replyTo)
			{
				Message message = Message.obtain(null, what);
				message.replyTo = replyTo;
				try {
					service.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			public void requestAbortDownload() { send(MSG_REQUEST_ABORT_DOWNLOAD, null); }
			public void requestPauseDownload() { send(MSG_REQUEST_PAUSE_DOWNLOAD, null); }
			public void requestContinueDownload() { send(MSG_REQUEST_CONTINUE_DOWNLOAD, null); }
			// The client's messenger travels in replyTo, whereas the library puts it in the
			// message's Bundle.
			public void onClientUpdated(Messenger clientMessenger) { send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger); }
		};
	}
}
