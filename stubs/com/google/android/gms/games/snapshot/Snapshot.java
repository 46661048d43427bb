/* Stand-in for Google Play game services (not served here): one saved game, as opened. */
package com.google.android.gms.games.snapshot;

public interface Snapshot
{
	SnapshotContents getSnapshotContents();
}
