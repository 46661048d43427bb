package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Uses the two-string zzb also used by f and g; only e fills both slots.
 */
final class e extends k {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza c;

    private String a;
    private String b;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // Sends the third constructor argument first and the fourth second; the constructor names
        // them namespace then message.
        try {
            ((zze)client).zzb(a, b, this);
        } catch (IllegalStateException e1) {
            // Reported as status 2001; RemoteException propagates.
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zzb(a, b, this);
        } catch (IllegalStateException e1) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client a google api client.
     * @param namespace the namespace.
     * @param message the message.
     */
    e(Cast.CastApi.zza castApi, GoogleApiClient client, String namespace,
        String message) {
        super(client);
        this.a = namespace;
        this.b = message;
    }
}
