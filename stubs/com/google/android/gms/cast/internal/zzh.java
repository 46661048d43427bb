/* Stand-in for the cast SDK (not served here): an operation whose result is a Status. */
package com.google.android.gms.cast.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public abstract class zzh extends zzb<Status>
{
	protected zzh(GoogleApiClient client)
	{
		super(client);
	}

	@Override
	public Status zzb(Status status)
	{
		return status;
	}
}
