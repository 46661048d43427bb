/*
 * Stand-in for the Google Play game server (not to be had here): it keeps the one local player's
 * state in memory. Sign-in succeeds unless a test's own call makes the next ones fail.
 */
package com.google.android.gms.games;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GamesServerStandIn
{
	public static final String PLAYER_ID = "local-player";

	/** Achievement ids and their Achievement.STATE_ values, in the order they were added. */
	static final Map<String, Integer> achievements = new LinkedHashMap<String, Integer>();

	/** Saved games by name, and the next opens or resolves of a name that conflict with a local version. */
	static final Map<String, byte[]> snapshots = new LinkedHashMap<String, byte[]>();
	static final Map<String, byte[]> conflictVersions = new LinkedHashMap<String, byte[]>();
	static final Map<String, Integer> conflicts = new LinkedHashMap<String, Integer>();
	/** The conflict ids handed out and not yet resolved. */
	static final Set<String> conflictIds = new HashSet<String>();

	private static int signInError;
	private static int signInFailures;

	private GamesServerStandIn()
	{
	}

	/** Forgets everything: the server's state outlives one test. */
	public static synchronized void reset()
	{
		achievements.clear();
		snapshots.clear();
		conflictVersions.clear();
		conflicts.clear();
		conflictIds.clear();
		RealTimeServerStandIn.reset();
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

	/** The next opens or resolves of name (times of them) conflict: this device kept localVersion. */
	public static synchronized void conflictOnNextOpens(String name, byte[] localVersion, int times)
	{
		conflictVersions.put(name, localVersion.clone());
		conflicts.put(name, times);
	}

	/** The saved game stored under name, or null. */
	public static synchronized byte[] savedGame(String name)
	{
		byte[] data = snapshots.get(name);
		return data == null ? null : data.clone();
	}

	public static synchronized void addAchievement(String id, int state)
	{
		achievements.put(id, state);
	}
}
