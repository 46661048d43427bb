package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sends one volume value with optional custom data; neither is range-checked or null-checked here.
 */
final class am extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer e;

    /** Volume to be set. */
    private double c;

    /** optional data specified by the application. */
    private JSONObject d;

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param player a Remote media player.
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param volume the volume to be set.
     * @param customData optional custom data specified by the application.
     */
    am(RemoteMediaPlayer player, GoogleApiClient googleApiClient, GoogleApiClient client,
        double volume, JSONObject customData
    ) {
        super(googleApiClient);
        this.e = player;
        // May be a different object from the client passed to super.
        this.b = client;
        this.c = volume;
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
                } catch (IllegalArgumentException e) {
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
            // Each of these operations takes the player's zzpc lock before setting zzUW's client,
            // so no other one can replace it until this request is sent.
            this.e.zzUW.a(this.b);

            try {
                try {
                    // On IllegalStateException, IllegalArgumentException or IOException this
                    // completes with a status 2100 result and null custom data; other exceptions
                    // propagate.
                    this.e.zzUV.zza(this.a, this.c, this.d);
                    return;
                } catch (IllegalStateException e) {
                    // fall through
                } catch (IllegalArgumentException e) {
                    // fall through
                } catch (IOException e) {
                    // fall through
                }

                // if didn't return yet...
                zza(a(new Status(2100)));
            } finally {
                // Cleared on every exit, so zzUW never keeps this client afterwards.
                this.e.zzUW.a(null);
            }
        }
    }
}
