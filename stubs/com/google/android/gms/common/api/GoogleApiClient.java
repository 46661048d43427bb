/*
 * Stand-in for Google Play services (not served here): the client of the game server stand-in.
 * connect() signs in as its one local player, answering through the main looper, unless
 * GamesServerStandIn was told to fail the next sign-ins.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesServerStandIn;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;
		private Api.zzb connection;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Each call here replaces the listener set before, as addOnConnectionFailedListener does
		 * too; the Builder of Google Play services keeps every listener added.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			this.failedListener = listener;
			return this;
		}

		/** The connection that this client's operations run against (the cast device's). */
		public Builder addApi(Api.zzb connection)
		{
			this.connection = connection;
			return this;
		}

		public GoogleApiClient build()
		{
			GoogleApiClient client = new GoogleApiClient(context, callbacks, failedListener);
			client.connection = connection;
			return client;
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private volatile boolean connected;
	private Api.zzb connection;

	protected GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public Api.zzb getConnection()
	{
		return connection;
	}

	public Context getContext()
	{
		return context;
	}

	public void connect()
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			int error = GamesServerStandIn.signIn();
			connected = error == 0;
			if (connected) {
				if (callbacks != null) {
					callbacks.onConnected(null);
				}
			} else if (failedListener != null) {
				failedListener.onConnectionFailed(new ConnectionResult(error));
			}
		});
	}

	public void disconnect()
	{
		connected = false;
	}

	public void reconnect()
	{
		disconnect();
		connect();
	}

	public boolean isConnected()
	{
		return connected;
	}
}
