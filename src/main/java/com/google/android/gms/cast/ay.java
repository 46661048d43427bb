package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Base for media channel operations. Each instance owns one listener that completes only this
 * operation.
 */
abstract class ay extends com.google.android.gms.cast.internal.zzb {
    //~ Instance Fields ===================================================================

    /** listener for calls back from service APIs. */
    zzo a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    public Result zzb(Status status) {
        // Failure results built here always carry null custom data.
        return a(status);
    }

    /** Creates a result. */
    public final RemoteMediaPlayer.MediaChannelResult a(Status status) {
        return new ba(this, status);
    }
    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client a google api client.
     */
    ay(GoogleApiClient client) {
        super(client);
        // Built before subclass fields are assigned; az only stores the reference during
        // construction.
        this.a = new az(this);
    }
}
