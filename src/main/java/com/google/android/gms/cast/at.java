package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends an int array of track ids with custom data.
 */
final class at extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer e;

    /** The queue items to be removed. */
    private int[] c;

    /** optional data specified by the application. */
    private JSONObject d;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.e.zzpc) {
            this.e.zzUW.a(this.b);
            try {
                this.e.zzUV.zza(this.a, this.c, this.d);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.e.zzUW.a(null);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) {
        synchronized (this.e.zzpc) {
            // Bound under the zzpc lock so concurrent operations on the same player take turns
            // using zzUW.
            this.e.zzUW.a(this.b);
            try {
                // The int[] field picks a different overload than am's double and an's boolean,
                // with the same listener, value, data shape. A null array is passed on unchanged.
                this.e.zzUV.zza(this.a, this.c, this.d);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                // Cleared even when a status 2100 result was just set from an IOException.
                this.e.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * .
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param remoteMediaPlayer a Remote media player.
     * @param trackIds the list of queue items to be removed.
     * @param customData optional custom data specified by the application.
     */
    at(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, int[] trackIds,
        JSONObject customData
    ) {
        super(googleApiClient);
        this.e = remoteMediaPlayer;
        this.b = client;
        this.c = trackIds;
        this.d = customData;
    }
}
