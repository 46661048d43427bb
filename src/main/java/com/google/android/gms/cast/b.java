package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike c through g, extends zzh rather than k.
 */
final class b extends zzh {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza c;

    private String a;
    private String b;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // The third constructor argument goes first and the fourth second; keep this order in sync
        // with the constructor.
        try {
            ((zze)client).zza(a, b, this);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Both IllegalArgumentException and IllegalStateException map to status 2001; a
            // RemoteException propagates.
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zza(a, b, this);
        } catch (IllegalArgumentException | IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param client the google api client.
     * @param message the message to be sent.
     * @param namespace the namespace  of the message.
     */
    b(Cast.CastApi.zza castApi, GoogleApiClient client, String message,
            String namespace
    ) {
        super(client);
        // Stored as given, with no null or empty check.
        this.a = message;
        this.b = namespace;
    }
}
