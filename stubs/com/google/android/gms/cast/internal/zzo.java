/* Stand-in for the cast SDK (not served here): told how a media request ended. */
package com.google.android.gms.cast.internal;

public interface zzo
{
	/** The device answered the request with a status code and its custom data (or null). */
	void zza(long requestId, int statusCode, Object customData);

	/** The channel gave up waiting for an answer. */
	void zzy(long requestId);
}
