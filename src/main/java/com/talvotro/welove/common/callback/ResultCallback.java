/*
 * Generic one-method callback; the implementation receives a value of type T once the asynchronous
 * work has a result.
 */
package com.talvotro.welove.common.callback;

/**
 * 异步查询（如 PushCache 的角标数查询）的结果回调
 */
public interface ResultCallback<T> {

    void returnResult(T result);
}
