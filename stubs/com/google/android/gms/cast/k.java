/* Stand-in for the cast SDK (not served here): an application call, completed with the device's status. */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.GoogleApiClient;

abstract class k extends zzh
{
	k(GoogleApiClient client)
	{
		super(client);
	}
}
