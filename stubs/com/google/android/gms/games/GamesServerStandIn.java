/*
 * Stand-in for the Google Play game server (not to be had here): it keeps the one local player's
 * state in memory. Sign-in succeeds unless a test's own call makes the next ones fail.
 */
package com.google.android.gms.games;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GamesServerStandIn
{
	public static final String PLAYER_ID = "local-player";

	/** Achievement ids and their Achievement.STATE_ values, in the order they were added. */
	static final Map<String, Integer> achievements = new LinkedHashMap<String, Integer>();

	private static int signInError;
	private static int signInFailures;

	private GamesServerStandIn()
	{
	}

	/** Forgets everything: the server's state outlives one test. */
	public static synchronized void reset()
	{
		achievements.clear();
		signInFailures = 0;
	}

	/** The next sign-ins (times of them) fail with errorCode. */
	public static synchronized void failSignIns(int errorCode, int times)
	{
		signInError = errorCode;
		signInFailures = times;
	}

	/** Signs the local player in: 0, or the error code of a failure a test asked for. */
	public static synchronized int signIn()
	{
		if (signInFailures > 0) {
			signInFailures--;
			return signInError;
		}
		return 0;
	}

	public static synchronized void addAchievement(String id, int state)
	{
		achievements.put(id, state);
	}
}
