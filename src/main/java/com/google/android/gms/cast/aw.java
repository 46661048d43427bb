package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

/** Representation of a message sender. */
final class aw implements zzn {
    //~ Instance Fields ===================================================================

    private GoogleApiClient b;
    // exposed for callbacks

    final RemoteMediaPlayer a;
    private long c;

    //~ Methods ===========================================================================

    /** Sets the Google Api client. Used for sending messages. */
    public void a(GoogleApiClient client) {
        this.b = client;
    }

    /** Sends a message to the given channel. */
    @Override
    public void zza(String namespace, String message, long requestId, String destinationId)
        throws IOException {
        // With no client set, the send fails at once with an IOException instead of being dropped.
        if (b == null) {
            throw new IOException("No GoogleApiClient available");
        }
        // The callback keeps requestId so a failed send can be reported against that request.
        Cast.CastApi.sendMessage(b, namespace, message)
            .setResultCallback(new ax(this, requestId));
    }

    /** Returns an incrementing counter. */
    @Override
    public long zzme() {
        // Pre-increment, so ids start at 1; 0 is never returned unless the long wraps.
        return ++c;
    }

    //~ Constructors ======================================================================

    /** Constructor, initially sets the counter to 0. */
    public aw(RemoteMediaPlayer player) {
        this.a = player;
        c = 0;
    }
}
