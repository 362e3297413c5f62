/*
 * Heads an ErrorHandler chain. It keeps only the link to the first handler, and every entry point
 * forwards the error there for the chain to handle.
 */
package com.talvotro.welove.rxnetwork.base.error2;

/**
 * 异常分发：链的头，把异常交给第一个 handler，由链上的 handler 依次处理
 */
public class ErrorDispatcher extends ErrorHandler {

    /**
     * 设置链上的第一个 handler
     */
    public void setHandler(ErrorHandler handler) {
        // These three setters all overwrite the first link, so handlers after the old first one
        // are reached only if the new one links to them.
        setNextHandler(handler);
    }

    public void setErrorHandler(ErrorHandler handler) {
        setNextHandler(handler);
    }

    public void setAccountHandler(ErrorHandler handler) {
        setNextHandler(handler);
    }

    /**
     * 把 handler 接到链的末尾
     */
    public void addHandler(ErrorHandler handler) {
        // Walks to the link whose next is null and attaches there; with no handlers yet, the new
        // one becomes the first.
        ErrorHandler last = this;
        while (last.getNextHandler() != null) {
            last = last.getNextHandler();
        }
        last.setNextHandler(handler);
    }

    public void dispatch(Throwable e) {
        // With no handler set, the error is dropped.
        if (null != getNextHandler()) {
            getNextHandler().onError(e);
        }
    }

    public void handleError(Throwable e) {
        dispatch(e);
    }

    public void dispatchError(Throwable e) {
        dispatch(e);
    }

    public void handle(Throwable e) {
        dispatch(e);
    }

    @Override
    public void onError(Throwable e) {
        dispatch(e);
    }
}
