/* Stand-in for Google Play game services (not served here): the saved games API. */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Snapshots
{
	/**
	 * Has no getResolutionSnapshotContents in this stub, unlike the library's OpenSnapshotResult.
	 */
	interface OpenSnapshotResult extends Result
	{
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound);

	PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot);

	/**
	 * Gives PendingResult<Result> here; the library's commitAndClose gives
	 * PendingResult<CommitSnapshotResult>.
	 */
	PendingResult<Result> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change);

	int getMaxDataSize(GoogleApiClient client);

	Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);
}
