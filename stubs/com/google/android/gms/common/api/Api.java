/* Stand-in for Google Play services (not served here): an API, and the connection that its operations run against. */
package com.google.android.gms.common.api;

public final class Api
{
	public interface zzb
	{
	}

	private Api()
	{
	}
}
