/*
 * Same code and message as ApiError; the subtype only marks the kind of error.
 */
package com.talvotro.welove.rxnetwork.base.error;

/**
 * 服务器返回的业务异常
 */
public class ApiException extends ApiError {

    public ApiException(int code, String message) {
        super(code, message);
    }
}
