/*
 * Stand-in for the cast SDK (not served here): an operation run against a connection, which is also
 * the PendingResult of its result. zza(result) delivers the result; zzb(status) makes a failed one.
 */
package com.google.android.gms.cast.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;

public abstract class zzb<R extends Result> extends PendingResult<R>
{
	private final GoogleApiClient client;
	private final CountDownLatch done = new CountDownLatch(1);
	private R result;
	private ResultCallback<? super R> callback;

	protected zzb(GoogleApiClient client)
	{
		this.client = client;
	}

	/** Runs the operation against the connection. */
	protected abstract void zza(Api.zzb connection) throws RemoteException;

	/** A failed result with this status. */
	public abstract R zzb(Status status);

	/** Runs the operation against its client's connection; a dead connection fails it (8). */
	public final PendingResult<R> zzcu()
	{
		try {
			zza(client.getConnection());
		} catch (RemoteException e) {
			zzaT(8);
		}
		return this;
	}

	/** Completes the operation with a failed result of this status code. */
	public final void zzaT(int statusCode)
	{
		zza(zzb(new Status(statusCode)));
	}

	/** Delivers the result. */
	public final void zza(R result)
	{
		ResultCallback<? super R> waiting;
		synchronized (this) {
			this.result = result;
			waiting = callback;
		}
		done.countDown();
		if (waiting != null) {
			waiting.onResult(result);
		}
	}

	@Override
	public final void setResultCallback(ResultCallback<? super R> callback)
	{
		R arrived;
		synchronized (this) {
			this.callback = callback;
			arrived = result;
		}
		if (arrived != null) {
			callback.onResult(arrived);
		}
	}

	@Override
	public final R await()
	{
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}
}
