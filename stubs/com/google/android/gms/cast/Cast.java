/* Stand-in for the cast SDK (not served here): its entry point. */
package com.google.android.gms.cast;

public final class Cast
{
	public static final Cast$CastApi$zza CastApi = new Cast$CastApi$zza();

	private Cast()
	{
	}
}
