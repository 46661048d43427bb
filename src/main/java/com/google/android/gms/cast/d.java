package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sends an application id and LaunchOptions; both are passed as given, including null.
 */
final class d extends k {
    //~ Instance Fields ===================================================================

    private Cast.CastApi.zza c;

    /** options to be used to launch. */
    private LaunchOptions b;

    private String a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    protected final void zza(Api.zzb client) throws RemoteException {
        // Only IllegalStateException is turned into status 2001 via zzaT; IllegalArgumentException
        // and RemoteException propagate.
        try {
            ((zze)client).zza(a, b, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    /** Same request as zza for an already typed service; not called. */
    private void a(zze service) throws RemoteException {
        try {
            service.zza(a, b, this);
        } catch (IllegalStateException e) {
            zzaT(2001);
        }
    }

    //~ Constructors ======================================================================

    /**
     * .
     *
     * @param client an api client instance.
     * @param applicationId the ID of the app to be launched.
     * @param options launch options.
     */
    d(Cast.CastApi.zza castApi, GoogleApiClient client,
        String applicationId, LaunchOptions options) {
        super(client);
        // Third constructor argument, sent first.
        this.a = applicationId;
        // Fourth constructor argument, sent second.
        this.b = options;
    }
}
