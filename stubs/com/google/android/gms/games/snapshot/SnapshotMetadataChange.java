/* Stand-in for Google Play game services (not served here): a commit's metadata; none is kept. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange
{
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange()
	{
	}
}
