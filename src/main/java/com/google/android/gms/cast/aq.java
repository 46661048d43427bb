package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends queue items with an index, a position and custom data.
 */
final class aq extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer g;

    /** An array of queue items. */
    private MediaQueueItem[] c;

    /** Index of the ID of the item in the queue before which the new items will be added. */
    private int d;

    /** optional data specified by the application. */
    private JSONObject f;

    /** Position of queue to restore when queue is inserted. */
    private int e;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.g.zzpc) {
            this.g.zzUW.a(this.b);
            try {
                this.g.zzUV.zza(this.a, this.c, this.d, this.e,
                    this.f);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.g.zzUW.a(null);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) {
        synchronized (this.g.zzpc) {
            // Lock and finally together keep zzUW bound to this client only for the duration of
            // this call.
            this.g.zzUW.a(this.b);
            try {
                // Argument order is items, index (d), position (e), custom data (f); both ints are
                // plain int, so swapping d and e would still compile.
                this.g.zzUV.zza(this.a, this.c, this.d, this.e,
                    this.f);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                // Cleared on success and on failure; an IOException has already produced a status
                // 2100 result by then.
                this.g.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor. .
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param remoteMediaPlayer a Remote media player.
     * @param items An array of items to be added
     * @param index Queue index of item in the queue before which to insert items.
     * @param position Position of queue to restore when queue is inserted.
     * @param customData optional custom data specified by the application.
     */
    aq(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, MediaQueueItem[] items,
        int index, int position, JSONObject customData
    ) {
        super(googleApiClient);
        this.g = remoteMediaPlayer;
        this.b = client;
        this.c = items;
        // index and position are stored without range checks; negative values reach zzUV
        // unchanged.
        this.d = index;
        this.e = position;
        this.f = customData;
    }
}
