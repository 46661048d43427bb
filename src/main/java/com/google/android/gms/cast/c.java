package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sends a session id with a false flag through the three-argument zza.
 */
final class c extends k {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza b;

    private String a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // A thrown IllegalStateException is reported through zzaT with status 2001; a
        // RemoteException propagates to the caller.
        try {
            ((zze)client).zza(a, false, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zza(a, false, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /** Constructor. Joins an application identified by the given session id. */
    c(Cast.CastApi.zza castApi, GoogleApiClient client, String sessionId) {
        super(client);
        // Passed to the service unchecked, so a null id reaches it as null.
        this.a = sessionId;
    }
}
