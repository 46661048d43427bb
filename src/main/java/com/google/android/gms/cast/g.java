package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds no request data: both zzb slots are always null.
 */
final class g extends k {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // Same call as f with a null session id, so f with null and g send the same arguments.
        try {
            ((zze)client).zzb(null, null, this);
        } catch (IllegalStateException e) {
            // IllegalStateException maps to status 2001.
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zzb(null, null, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client a google api client.
     */
    g(Cast.CastApi.zza castApi, GoogleApiClient client) {
        super(client);
    }
}
