/*
 * Stand-in for the Play APK expansion downloader (not served here): the client's stub binds to the
 * downloader service and hands the client what the service sends.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

public final class DownloaderClientMarshaller
{
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	public static final int MSG_ONDOWNLOADPROGRESS = 11;

	private DownloaderClientMarshaller()
	{
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService)
	{
		return new IStub() {
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
				// Reads the state from arg1 and the progress from obj, whereas the library's stub
				// reads both from the message's Bundle.
				if (message.what == MSG_ONDOWNLOADSTATE_CHANGED) {
					client.onDownloadStateChanged(message.arg1);
				} else if (message.what == MSG_ONDOWNLOADPROGRESS) {
					client.onDownloadProgress((DownloadProgressInfo) message.obj);
				}
				return true;
			}));
			private boolean bound;
			private final ServiceConnection connection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					client.onServiceConnected(new Messenger(service));
				}

				public void onServiceDisconnected(ComponentName name)
				{
				}
			};

			public Messenger getMessenger()
			{
				return messenger;
			}

			public void connect(Context context)
			{
				bound = context.bindService(new Intent(context, downloaderService), connection, Context.BIND_DEBUG_UNBIND);
			}

			public void disconnect(Context context)
			{
				if (bound) {
					context.unbindService(connection);
				}
				bound = false;
			}

			public boolean isConnected()
			{
				return bound;
			}
		};
	}
}
