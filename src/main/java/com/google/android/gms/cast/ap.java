package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Sends a text track style. The style is passed as stored, with no null check here.
 */
final class ap extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** player instance. */
    private RemoteMediaPlayer d;

    /** text track style to be enabled. */
    private TextTrackStyle c;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.d.zzpc) {
            this.d.zzUW.a(this.b);
            try {
                this.d.zzUV.zza(this.a, this.c);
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
            // The zzpc lock keeps the client set here in place until the finally below clears it,
            // even if the send throws.
            this.d.zzUW.a(this.b);
            try {
                // An IOException completes the operation with status 2100 and null custom data;
                // any RuntimeException propagates.
                this.d.zzUV.zza(this.a, this.c);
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
     * Constructor. .
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param remoteMediaPlayer a Remote media player.
     * @param style the text track style to enabled
     */
    ap(RemoteMediaPlayer remoteMediaPlayer,
        GoogleApiClient googleApiClient, GoogleApiClient client, TextTrackStyle style
    ) {
        // googleApiClient goes to super; client is used only for zzUW.
        super(googleApiClient);
        this.d = remoteMediaPlayer;
        this.b = client;
        this.c = style;
    }
}
