/* Stand-in for the cast SDK (not served here): sends a channel's messages and numbers its requests. */
package com.google.android.gms.cast.internal;

import java.io.IOException;

public interface zzn
{
	void zza(String namespace, String message, long requestId, String destinationId) throws IOException;

	long zzme();
}
