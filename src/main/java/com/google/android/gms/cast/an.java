package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends one mute flag with optional custom data. The boolean field selects a different zzUV
 * overload than the volume request's double.
 */
final class an extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer e;

    /** Mute status. */
    private boolean c;

    /** optional data specified by the application. */
    private JSONObject d;

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param player a Remote media player.
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param muted the mute status.
     * @param customData optional custom data specified by the application.
     */
    an(RemoteMediaPlayer player, GoogleApiClient googleApiClient, GoogleApiClient client,
        boolean muted, JSONObject customData
    ) {
        super(googleApiClient);
        this.e = player;
        this.b = client;
        this.c = muted;
        this.d = customData;
    }

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.e.zzpc) {
            this.e.zzUW.a(this.b);
            try {
                try {
                    this.e.zzUV.zza(this.a, this.c, this.d);
                    return;
                } catch (IllegalStateException e) {
                    // fall through
                } catch (IOException e) {
                    // fall through
                }

                // if didn't return yet...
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
            // Held under the player's zzpc lock so no other operation swaps zzUW's client before
            // this request is sent.
            this.e.zzUW.a(this.b);
            try {
                try {
                    // Only IllegalStateException and IOException become a status 2100 result; an
                    // IllegalArgumentException, unlike in am, propagates to the caller.
                    this.e.zzUV.zza(this.a, this.c, this.d);
                    return;
                } catch (IllegalStateException e) {
                    // fall through
                } catch (IOException e) {
                    // fall through
                }

                // if didn't return yet...
                zza(a(new Status(2100)));
            } finally {
                // Runs even when an exception propagates, leaving zzUW with no client.
                this.e.zzUW.a(null);
            }
        }
    }
}
