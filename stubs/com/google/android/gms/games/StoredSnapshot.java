/* Stand-in for Google Play game services (not served here): a saved game opened from the server stand-in. */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;

final class StoredSnapshot implements Snapshot, SnapshotContents
{
	final String name;
	private byte[] content;

	StoredSnapshot(String name, byte[] content)
	{
		this.name = name;
		this.content = content == null ? new byte[0] : content.clone();
	}

	@Override
	public SnapshotContents getSnapshotContents()
	{
		return this;
	}

	@Override
	public byte[] readFully()
	{
		return content.clone();
	}

	@Override
	public boolean writeBytes(byte[] content)
	{
		this.content = content.clone();
		return true;
	}
}
