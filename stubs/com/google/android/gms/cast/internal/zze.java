/*
 * Stand-in for the cast SDK (not served here): the connection to the cast device stand-in. Each
 * call hands its request to the device, and the device's status completes the operation through
 * the main looper; a disconnected device throws IllegalStateException.
 */
package com.google.android.gms.cast.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDeviceStandIn;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

public final class zze implements Api.zzb
{
	private final CastDeviceStandIn device;

	public zze(CastDeviceStandIn device)
	{
		this.device = device;
	}

	private void answer(final zzb<Status> operation, final int statusCode)
	{
		new Handler(Looper.getMainLooper()).post(() -> operation.zza(new Status(statusCode)));
	}

	public void setMessageReceivedCallbacks(String namespace, com.google.android.gms.cast.RemoteMediaPlayer player)
	{
		device.setMessageReceivedCallbacks(namespace, player);
	}

	/** Sends a message on a namespace. */
	public void zza(String namespace, String message, zzb<Status> operation)
	{
		answer(operation, device.receiveMessage(namespace, message));
	}

	/** Launches an application, again if relaunch and it runs. */
	public void zza(String applicationId, boolean relaunch, zzb<Status> operation)
	{
		answer(operation, device.launch(applicationId, relaunch));
	}

	public void zza(String applicationId, LaunchOptions options, zzb<Status> operation)
	{
		answer(operation, device.launch(applicationId, options != null && options.getRelaunchIfRunning()));
	}

	/** Joins the running application, if it is this one (null: any) in this session (null: any). */
	public void zzb(String applicationId, String sessionId, zzb<Status> operation)
	{
		answer(operation, device.join(applicationId, sessionId));
	}

	/** Leaves the application, which goes on running. */
	public void zzd(zzb<Status> operation)
	{
		answer(operation, device.leave());
	}

	/** Stops the application of that session ("": the running one). */
	public void zza(String sessionId, zzb<Status> operation)
	{
		answer(operation, device.stop(sessionId));
	}
}
