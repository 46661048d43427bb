/* Stand-in for Google Play services (not served here): a call's result, which carries its status. */
package com.google.android.gms.common.api;

public interface Result
{
	Status getStatus();
}
