/*
 * ApiException2 subtype for server-reported errors, passing code and message unchanged.
 */
package com.talvotro.welove.rxnetwork.base.error;

public class ServerError extends ApiException2 {
    public ServerError(int code, String errorMsg) {
        super(code, errorMsg);
    }
}
