package com.google.android.gms.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Reports failed message sends back to the media channel.
 */
final class ax implements ResultCallback {
    //~ Instance Fields ===================================================================

    private aw b;
    /**
     * Request id captured at send time; final, so a callback always reports for the request it was
     * made for.
     */
    private final long a;

    //~ Methods ===========================================================================

    /** Same check as onResult for an already typed status; not called. */
    private void a(Status status) {
        if (status.isSuccess()) {
            return;
        }
        b.a.zzUV.zzb(a, status.getStatusCode());
    }

    @Override
    public final void onResult(Result result) {
        // Throws ClassCastException if the result is not a Status.
        Status status = (Status) result;
        // Successful sends are ignored; only failures reach zzUV, with the request id and status
        // code.
        if (status.isSuccess()) {
            return;
        }
        b.a.zzUV.zzb(a, status.getStatusCode());
    }

    //~ Constructors ======================================================================

    /**
     * Constructor.
     *
     * @param sender a message sender.
     * @param requestId the id of the wrapped request.
     */
    ax(aw sender, long requestId) {
        this.b = sender;
        this.a = requestId;
    }
}
