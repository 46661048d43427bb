package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Result built for failed operations; its custom data is always null.
 */
final class ba implements RemoteMediaPlayer.MediaChannelResult {
    //~ Instance Fields ===================================================================

    /** Operation; never assigned. **/
    @SuppressWarnings("unused")
    private ay b;

    /** Operation status. */
    private Status a;

    //~ Methods ===========================================================================

    /**
     * Returns the status object .
     *
     * @return a status.
     */
    @Override
    public final Status getStatus() {
        return this.a;
    }

    /** Returns custom data; not implemented. **/
    @Override
    public final JSONObject getCustomData() {
        // Always null, whatever the status.
        return null;
    }

    //~ Constructors ======================================================================

    /** Constructor.
     * @param operation a channel operation.
     *
     * @param status operation status.
     */
    ba(ay operation, Status status) {
        // Stored as given; a null status comes back as null from getStatus.
        this.a = status;
    }
}
