/*
 * Logs each error when logging is on, then always forwards it to the next handler, so it never
 * stops the chain.
 */
package com.talvotro.welove.rxnetwork.base.error2;

import com.talvotro.welove.rxnetwork.base.error.ApiError;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * 记录异常信息（错误码和描述）后交给下一个 handler
 */
public class ErrorInfo extends ErrorHandler {

    private static final String TAG = "ErrorInfo";

    @Override
    public void onError(Throwable e) {
        if (WeloveLog.isLogEnabled()) {
            // An ApiError shows its code, and a null error logs as "null" rather than throwing.
            if (e instanceof ApiError) {
                WeloveLog.w(TAG, "error code: " + ((ApiError) e).getCode() + ", message: " + e.getMessage());
            } else {
                WeloveLog.w(TAG, "error: " + (null == e ? "null" : e.toString()));
            }
        }
        if (null != getNextHandler()) {
            getNextHandler().onError(e);
        }
    }
}
