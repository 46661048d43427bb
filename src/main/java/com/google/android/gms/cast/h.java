/*
 * Sends one request to the cast service: zza casts the supplied client to zze and calls zzd with
 * this object, so the outcome can be delivered back here as the callback. A failure thrown as
 * IllegalStateException is turned into a result with status code 2001 through zzaT rather than
 * escaping.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class h extends zzh {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        try {
            ((zze)client).zzd(this);
        } catch (IllegalStateException e) {
            // Other exceptions, RemoteException included, are not caught here and propagate out of
            // zza.
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zzd(this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client the google api client.
     */
    h(Cast.CastApi.zza castApi, GoogleApiClient client) {
        super(client);
    }
}
