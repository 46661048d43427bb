package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends custom data only, with fixed values in every other slot of the six-argument zzUV call
 * shared with as.
 */
final class av extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer d;

    /** optional data specified by the application. */
    private JSONObject c;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.d.zzpc) {
            this.d.zzUW.a(this.b);
            try {
                this.d.zzUV.zza(this.a, 0, null, -1, null,
                    this.c);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.d.zzUW.a(null);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) {
        synchronized (this.d.zzpc) {
            // Lock and finally bind zzUW to this client only for this one send.
            this.d.zzUW.a(this.b);
            try {
                // Uses -1 where as passes 0; do not align the two without checking zzUV, since
                // these literals are all that distinguish this request besides its data.
                this.d.zzUV.zza(this.a, 0, null, -1, null,
                    this.c);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.d.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor. fetch queue items.
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param remoteMediaPlayer a Remote media player.
     * @param customData optional custom data specified by the application.
     */
    av(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, JSONObject customData
    ) {
        super(googleApiClient);
        this.d = remoteMediaPlayer;
        this.b = client;
        this.c = customData;
    }
}
