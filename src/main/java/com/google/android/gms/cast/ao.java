package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/**
 * Sends a request carrying only this operation's listener, with no value and no custom data.
 */
final class ao extends ay {
    //~ Instance Fields ===================================================================

    /** Google Api client. */
    private GoogleApiClient b;

    /** {@link RemoteMediaPlayer} instance. */
    private RemoteMediaPlayer c;

    //~ Methods ===========================================================================

    /** Same request as zza; not called. */
    private void a() {
        synchronized (this.c.zzpc) {
            this.c.zzUW.a(this.b);
            try {
                this.c.zzUV.zza(this.a);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.c.zzUW.a(null);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) {
        synchronized (this.c.zzpc) {
            // Set under the zzpc lock and cleared in finally, so the client is bound to zzUW only
            // for this one send.
            this.c.zzUW.a(this.b);
            try {
                // Only IOException becomes a status 2100 result; runtime exceptions propagate
                // after the finally clears the client.
                this.c.zzUV.zza(this.a);
            } catch (IOException e) {
                // if didn't return yet, set a failed result.
                zza(a(new Status(2100)));
            } finally {
                this.c.zzUW.a(null);
            }
        }
    }

    //~ Constructors ======================================================================

    /**
     * .
     *
     * @param googleApiClient a google api client.
     * @param client a google api client.
     * @param player a Remote media player.
     */
    ao(RemoteMediaPlayer player, GoogleApiClient googleApiClient,
        GoogleApiClient client
    ) {
        super(googleApiClient);
        this.c = player;
        this.b = client;
    }
}
