/*
 * Base for Rx requests that also serves as a map step. call hands back any reply unchanged unless
 * it is a BaseResponse whose result differs from RESULT_SUCCESS. In that case it throws
 * ApiException2 with the code and message, so Rx sends the failure to the subscriber's onError
 * instead of onNext. The listener and context given at construction, and the progress, cancel and
 * cache flags, are read back through the getters by whatever runs the request.
 */
package com.talvotro.welove.rxnetwork.request;

import android.content.Context;

import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.lang.ref.SoftReference;

import rx.Observable;
import rx.functions.Func1;

/**
 * 请求的基类：子类在 getObservable() 中通过 RetrofitFactory 创建自己的 Retrofit 服务并返回调用的 Observable，
 * 由 RequestExecutor 在 io 线程上订阅、在主线程上把结果交给 ApiSubscriber。
 * 作为 map 函数时检查服务器返回的 result：1 为成功，其余值作为错误码抛出 ApiException2。
 */
public abstract class BaseRequest<T> implements Func1<T, T> {

    /** 服务器表示成功的 result 值 */
    public static final int RESULT_SUCCESS = 1;

    private ApiSubscriber listener;
    private Context context;
    /** 是否显示加载框 */
    protected boolean showProgress = true;
    /** 加载框是否可以取消（取消时同时取消请求） */
    protected boolean cancel = false;
    /** 是否需要缓存 */
    protected boolean cache = false;
    /** 加载框的文字，为空时使用默认的“加载中” */
    private String progressTitle;

    public BaseRequest(ApiSubscriber listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * 子类返回要执行的请求
     */
    public abstract Observable getObservable();

    @Override
    public T call(T response) {
        // Replies that are not a BaseResponse, null included, skip the check and are returned as
        // they are.
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Example: result 1 returns the reply, while result 0 or -3 throws ApiException2
            // carrying that same number and the server's error_msg.
            if (baseResponse.getResult() != RESULT_SUCCESS) {
                throw new ApiException2(baseResponse.getResult(), baseResponse.getErrorMsg());
            }
        }
        return response;
    }

    public SoftReference<ApiSubscriber> getListener() {
        // A fresh SoftReference is built on every call, but this request still holds the listener
        // strongly, so the listener stays reachable as long as the request does.
        return new SoftReference<ApiSubscriber>(listener);
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }
}
