package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Like aq but with no restore position: items, index and custom data only, which selects a
 * four-argument zzUV overload.
 */
final class ar extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer f;

    /** An array of queue items. */
    private MediaQueueItem[] c;

    /** Queue index of item in the queue before which to insert items. */
    private int d;

    /** optional data specified by the application. */
    private JSONObject e;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.f.zzpc) {
            this.f.zzUW.a(this.b);
            try {
                this.f.zzUV.zza(this.a, this.c, this.d, this.e);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.f.zzUW.a(null);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) {
        synchronized (this.f.zzpc) {
            // Under zzpc so no other of these operations on this player changes zzUW's client
            // before the send.
            this.f.zzUW.a(this.b);
            try {
                // IOException yields a status 2100 result with null custom data; runtime
                // exceptions propagate after the client is cleared.
                this.f.zzUV.zza(this.a, this.c, this.d, this.e);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                // Always runs, so the client never outlives this call on zzUW.
                this.f.zzUW.a(null);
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
     * @param customData optional custom data specified by the application.
     */
    ar(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, MediaQueueItem[] items,
        int index, JSONObject customData
    ) {
        super(googleApiClient);
        this.f = remoteMediaPlayer;
        this.b = client;
        this.c = items;
        // Stored without a range check.
        this.d = index;
        this.e = customData;
    }
}
