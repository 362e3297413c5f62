/*
 * Adds no state to ApiException; catch it to tell server result errors apart from other ApiErrors.
 */
package com.talvotro.welove.rxnetwork.base.error;

/**
 * 服务器 result 不为 1 时由 BaseRequest 抛出，code 为 result，message 为 error_msg
 */
public class ApiException2 extends ApiException {

    public ApiException2(int code, String message) {
        super(code, message);
    }
}
