/*
 * Stand-in for Google Play services (not served here): a result that arrives later. answer(result)
 * makes one that arrives as from a server, through the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result>
{
	/** The callback gets the result once it has arrived. */
	public abstract void setResultCallback(ResultCallback<? super R> callback);

	/** Waits for the result. */
	public abstract R await();

	/** A result the server has already decided, delivered to a callback on the main looper. */
	public static <R extends Result> PendingResult<R> answer(final R result)
	{
		return new PendingResult<R>() {
			@Override
			public void setResultCallback(final ResultCallback<? super R> callback)
			{
				new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
			}

			@Override
			public R await()
			{
				// Returns at once, even on the main thread, where the real await throws
				// IllegalStateException.
				return result;
			}
		};
	}
}
