/*
 * Base link in an error chain. Each handler holds one next link, and a subclass decides in onError
 * whether to handle an error, pass it on, or both.
 */
package com.talvotro.welove.rxnetwork.base.error2;

/**
 * 异常处理的基类，责任链模式：处理不了的异常交给下一个 handler
 */
public abstract class ErrorHandler {

    private ErrorHandler nextHandler;

    public ErrorHandler getNextHandler() {
        return nextHandler;
    }

    public void setNextHandler(ErrorHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * All the setters below write the same single link; there is no list, so each call replaces
     * the previous next handler.
     */
    public void setNext(ErrorHandler nextHandler) {
        setNextHandler(nextHandler);
    }

    public void setFallback(ErrorHandler nextHandler) {
        setNextHandler(nextHandler);
    }

    public void setFallbackHandler(ErrorHandler nextHandler) {
        setNextHandler(nextHandler);
    }

    public void setToastHandler(ErrorHandler nextHandler) {
        setNextHandler(nextHandler);
    }

    public abstract void onError(Throwable e);
}
