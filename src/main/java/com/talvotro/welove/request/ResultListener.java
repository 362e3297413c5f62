/*
 * Reports an operation's result, failure or retry, with an error code string, the request code and
 * the caller's context.
 */
package com.talvotro.welove.request;

public interface ResultListener {

    void onResult(int code, int operation, Object context);

    void onFailure(String errCode, int code, Object context);

    void onRetry(String errCode, int code, Object context);

}
