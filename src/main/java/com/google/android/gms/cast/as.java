package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends an array of items with custom data through the same six-argument zzUV overload as av.
 */
final class as extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** Items to be loaded. */
    private MediaQueueItem[] c;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer e;

    /** Optional data to be sent to the receiver. */
    private JSONObject d;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.e.zzpc) {
            this.e.zzUW.a(this.b);

            try {
                this.e.zzUV.zza(this.a, 0, this.c, 0, null,
                    this.d);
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
            this.e.zzUW.a(this.b);

            try {
                // Passes 0, the items, 0 and null; av uses 0, null, -1 and null in the same slots,
                // so these values and the array are all that differ from av.
                this.e.zzUV.zza(this.a, 0, this.c, 0, null,
                    this.d);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                // Clears the client on every exit.
                this.e.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     */
    as(RemoteMediaPlayer player, GoogleApiClient googleApiClient,
        GoogleApiClient client, MediaQueueItem[] items, JSONObject customData
    ) {
        super(googleApiClient);
        this.e = player;
        this.b = client;
        this.c = items;
        this.d = customData;
    }
}
