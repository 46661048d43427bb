/*
 * Sends one request to the cast service: zza casts the supplied client to zze and calls its zza
 * overload with an empty string and this object as the callback. An IllegalStateException becomes
 * a result with status code 2001 through zzaT; the constructor only hands the GoogleApiClient to
 * zzh.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class i extends zzh {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // A client that is not a zze fails the cast with ClassCastException, which this block does
        // not catch.
        try {
            ((zze)client).zza("", this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zza("", this);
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
    i(Cast.CastApi.zza castApi, GoogleApiClient client) {
        super(client);
    }
}
