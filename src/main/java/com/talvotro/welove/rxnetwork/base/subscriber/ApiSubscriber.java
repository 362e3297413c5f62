/*
 * Base callback for one request. Subclasses must implement onNext, while errors, cached JSON,
 * cancellation and dialog events have default bodies that only log or do nothing.
 */
package com.talvotro.welove.rxnetwork.base.subscriber;

import com.talvotro.welove.tools.log.WeloveLog;

/**
 * 请求结果的回调：ProgressSubscriber 在主线程上调用。
 * onNext 收到解析好的结果；onError 收到已转换为 ApiError 的异常（服务器错误码为 ApiException2）。
 */
public abstract class ApiSubscriber<T> {

    private static final String TAG = "ApiSubscriber";

    /**
     * 发请求前由调用方放入的对象（如要删除的 feed），回调里据此知道结果属于哪一次请求
     */
    public Object callbackObj;

    /**
     * 与 callbackObj 一起使用的附加对象（如评论 id）
     */
    public Object extraObj;

    /**
     * This class stores callbackObj but never reads it, so the request and its callback decide
     * what it means; extraObj has no accessors.
     */
    public Object getCallbackObj() {
        return callbackObj;
    }

    public void setCallbackObj(Object callbackObj) {
        this.callbackObj = callbackObj;
    }

    /**
     * 收到结果
     */
    public abstract void onNext(T t);

    /**
     * 请求出错；基类只记录日志，提示由各调用方的错误处理链决定
     */
    public void onError(Throwable e) {
        // Logging is skipped entirely when disabled, and a null error logs as "null".
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.e(TAG, "request error: " + (e == null ? "null" : e.getMessage()), e);
        }
    }

    /**
     * 收到缓存的结果（原始 json）
     */
    public void onCacheNext(String json) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "cache: " + json);
        }
    }

    /**
     * 用户取消了加载框，请求随之取消
     */
    public void onCancel() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "request cancelled");
        }
    }

    /**
     * 请求开始，加载框显示
     */
    public void onDialogShow() {
    }

    /**
     * 请求结束，加载框消失
     */
    public void onDialogDismiss() {
    }
}
