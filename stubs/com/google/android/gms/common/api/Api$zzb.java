/* Stand-in for Google Play services (not served here): a connection that an API's operations run against. */
package com.google.android.gms.common.api;

public interface Api$zzb
{
}
