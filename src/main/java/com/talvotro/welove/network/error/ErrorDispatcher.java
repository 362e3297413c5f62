/*
 * Forwards every request error unchanged to the next handler; with no next handler set, the error
 * is dropped.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.request.RequestInfo;

/**
 * 错误处理链的头：自身不处理，把错误交给链上的第一个 handler
 */
public class ErrorDispatcher extends BaseErrorHandler {

    @Override
    public void handle(RequestInfo requestInfo) {
        if (getNextHandler() != null) {
            getNextHandler().handle(requestInfo);
        }
    }
}
