package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Result built from a service reply; both fields are fixed at construction.
 */
final class bb implements RemoteMediaPlayer.MediaChannelResult {
    //~ Instance Fields ===================================================================

    /** Custom data returned by the API on queue calls. */
    private final JSONObject b;

    /** Operation status. */
    private final Status a;

    //~ Methods ===========================================================================

    /**
     * Returns the status object .
     *
     * @return a status.
     */
    @Override
    public final Status getStatus() {
        return a;
    }

    /** Returns custom data. **/
    @Override
    public final JSONObject getCustomData() {
        // Null when az received a reply that was not a JSONObject.
        return b;
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param status the status object.
     * @param customData custom data returned by the call to the API.
     */
    bb(Status status, JSONObject customData) {
        // Status and data are stored as given, without copying or checks.
        this.a = status;
        this.b = customData;
    }
}
