// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry). The answer of an upload: the HTTP status, or a negative code when no answer came.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** No upload address was configured. */
    public static final int INVALID_ARGUMENT = -4;
    /** The upload was cancelled through its UpCancellationSignal. */
    public static final int CANCELLED = -2;
    /** The network failed before an answer came. */
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String reqId;
    public final String error;
    public final long duration;

    public ResponseInfo(int statusCode, String reqId, String error, long duration) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", reqId:" + reqId + ", error:" + error
                + ", duration:" + duration + " ms}";
    }
}
