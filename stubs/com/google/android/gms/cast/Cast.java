/*
 * Stand-in for the cast SDK (not served here): its entry point, and the application calls, which make
 * the fragment's operations.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Cast
{
	public static final CastApi.zza CastApi = new CastApi.zza();

	public interface CastApi
	{
		class zza
		{
			/** Messages the device sends on namespace go to player. */
			public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, RemoteMediaPlayer player)
			{
				((zze) client.getConnection()).setMessageReceivedCallbacks(namespace, player);
			}

			public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message)
			{
				return new b(this, client, namespace, message).zzcu();
			}

			/**
			 * Launch and join give a bare Status here, unlike the Cast SDK, whose
			 * launchApplication and joinApplication give an ApplicationConnectionResult carrying
			 * the application's metadata and session id.
			 */
			public PendingResult<Status> launchApplication(GoogleApiClient client, String applicationId)
			{
				return new c(this, client, applicationId).zzcu();
			}

			public PendingResult<Status> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions options)
			{
				return new d(this, client, applicationId, options).zzcu();
			}

			public PendingResult<Status> joinApplication(GoogleApiClient client, String applicationId, String sessionId)
			{
				return new e(this, client, applicationId, sessionId).zzcu();
			}

			public PendingResult<Status> joinApplication(GoogleApiClient client, String applicationId)
			{
				return new f(this, client, applicationId).zzcu();
			}

			public PendingResult<Status> joinApplication(GoogleApiClient client)
			{
				return new g(this, client).zzcu();
			}

			public PendingResult<Status> leaveApplication(GoogleApiClient client)
			{
				return new h(this, client).zzcu();
			}

			public PendingResult<Status> stopApplication(GoogleApiClient client)
			{
				return new i(this, client).zzcu();
			}
		}
	}

	private Cast()
	{
	}
}
