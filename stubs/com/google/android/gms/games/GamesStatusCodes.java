/* Stand-in for Google Play game services (not served here): the status codes its calls answer with. */
package com.google.android.gms.games;

public final class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
	public static final int STATUS_REAL_TIME_CONNECTION_FAILED = 7000;

	private GamesStatusCodes()
	{
	}
}
