/*
 * Stand-in for the Play APK expansion downloader's service (not served here). With no active
 * network it pauses (state 6) and sets an alarm for the app's alarm receiver, which starts it again.
 * Before a download it asks the licence server, whose stand-in always refuses, so every download
 * ends in the unlicensed state (15). Clients that connect get each state through their messenger.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseServerStandIn;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	/** How long a download paused for the network waits before the alarm starts the service again. */
	private static final long NETWORK_RETRY_MILLIS = 60 * 1000;

	private final List<Messenger> clients = new ArrayList<Messenger>();
	private int state;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
		switch (message.what) {
		case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
			clients.add(message.replyTo);
			if (state != 0) {
				tell(message.replyTo, state);
			}
			break;
		case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
			setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
			break;
		case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
			download();
			break;
		case DownloaderServiceMarshaller.MSG_REQUEST_ABORT_DOWNLOAD:
			setState(IDownloaderClient.STATE_FAILED_CANCELED);
			stopSelf();
			break;
		default:
			return false;
		}
		return true;
	}));

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	/**
	 * Starts the service: the expansion files are missing, so the licence server must first say
	 * which to fetch. notificationClient is what a download notification would open.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException
	{
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		context.startService(new Intent(context, serviceClass));
		// This stub always returns LVL_CHECK_REQUIRED and ignores notificationClient, unlike the
		// library's service, which returns NO_DOWNLOAD_REQUIRED when the expansion files are
		// already in place and uses notificationClient for its download notification.
		return LVL_CHECK_REQUIRED;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		download();
		return START_NOT_STICKY;
	}

	private void download()
	{
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			setState(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
			Intent retry = new Intent().setClassName(this, getAlarmReceiverClassName());
			PendingIntent alarm = PendingIntent.getBroadcast(this, 0, retry,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + NETWORK_RETRY_MILLIS, alarm);
			return;
		}
		// When the check passes, this stub fetches nothing and leaves the state unchanged, whereas
		// the library's service goes on to download the files the server names.
		if (!LicenseServerStandIn.isLicensed(getPackageName(), getPublicKey(), getSALT())) {
			setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
		}
	}

	private void setState(int newState)
	{
		state = newState;
		for (Messenger client : clients) {
			tell(client, newState);
		}
	}

	private static void tell(Messenger client, int state)
	{
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
