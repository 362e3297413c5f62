/*
 * Generic one-method callback that receives a count query's result.
 */
package com.talvotro.welove.data.callback;

/**
 * 计数查询（红点、通知数）的结果回调
 */
public interface CountCallback<T> {

    void onResult(T result);
}
