package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzo;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Listener for internal API.
 *
 */
final class az implements zzo {
    //~ Instance Fields ===================================================================

    /**
     * The result object to which request outcomes will be signaled. Currently each operation
     * will be associated to a single instance of the internal listener.
     */
    private ay a;

    //~ Methods ===========================================================================

    /** {@inheritDoc} */
    @Override
    public final void zza(long sequenceNumber, int statusCode, Object responses) {
        JSONObject jsonResults = null;
        // A reply that is not a JSONObject, including null, yields null custom data rather than an
        // exception.
        if (responses instanceof JSONObject) {
            jsonResults = (JSONObject) responses;
        }
        this.a.zza(new bb(new Status(statusCode), jsonResults));
    }

    /** {@inheritDoc} */
    @Override
    public final void zzy(long sequenceNumber) {
        // Completes the operation with status 2103 and null custom data.
        this.a.zza(this.a.a(new Status(2103)));
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     */
    az(ay operation) {
        // One listener per operation, fixed at construction.
        this.a = operation;
    }
}
