/*
 * Base of a chain of error handlers: each handler holds one link to the next, and each subclass's
 * handle decides whether to deal with a request itself or pass it along.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.request.RequestInfo;

/**
 * 网络错误处理基类，责任链模式
 */
public abstract class BaseErrorHandler {

    /**
     * Null marks the end of the chain; every subclass checks for it before forwarding.
     */
    private BaseErrorHandler nextHandler = null;

    public BaseErrorHandler getNextHandler() {
        return nextHandler;
    }

    public void setNextHandler(BaseErrorHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * 处理各模块的错误对象
     *
     * @param result
     */
    public abstract void handle(RequestInfo result);

}
