package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Fills only the first zzb slot, with the session id; the second is always null.
 */
final class f extends k {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza b;
    private String a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // IllegalStateException becomes status 2001 via zzaT; anything else, including
        // RemoteException, propagates.
        try {
            ((zze)client).zzb(a, null, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zzb(a, null, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client the google api client.
     * @param sessionId the session id.
     */
    f(Cast.CastApi.zza castApi, GoogleApiClient client,
        String sessionId) {
        super(client);
        // Not checked for null; a null id makes this call identical to g's.
        this.a = sessionId;
    }
}
