package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends an int array of track ids, a target index and custom data.
 */
final class au extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer f;

    /** the queue items to be reordered. */
    private int[] c;

    /** Queue index of the first item in the newly reordered range. */
    private int d;

    /** optional data specified by the application. */
    private JSONObject e;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.f.zzpc) {
            this.f.zzUW.a(this.b);
            try {
                this.f.zzUV.zza(this.a, this.c, this.d,
                    this.e);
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
            // Same lock-and-clear pattern as the other operations, so zzUW holds this client only
            // while this request is sent.
            this.f.zzUW.a(this.b);
            try {
                // Array, then int, then JSON: the same shape as ar, except int[] instead of
                // MediaQueueItem[], which is what picks the overload.
                this.f.zzUV.zza(this.a, this.c, this.d,
                    this.e);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                // Runs after IOException handling too. IOException gives status 2100; other
                // exceptions propagate.
                this.f.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor for reordering items.
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param remoteMediaPlayer a Remote media player.
     * @param trackIds the list of queue items to be reordered.
     * @param position Queue index of the first item in the newly reordered range.
     * @param customData optional custom data specified by the application.
     */
    au(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, int[] trackIds, int position,
        JSONObject customData
    ) {
        super(googleApiClient);
        this.f = remoteMediaPlayer;
        this.b = client;
        this.c = trackIds;
        // No range check on the position here.
        this.d = position;
        this.e = customData;
    }
}
