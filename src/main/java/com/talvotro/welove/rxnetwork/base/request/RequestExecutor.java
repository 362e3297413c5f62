/*
 * Runs a BaseRequest: its observable gets retries and runs on the IO scheduler. The request itself
 * then maps the result on the main thread, and a ProgressSubscriber built from the same request
 * receives it.
 */
package com.talvotro.welove.rxnetwork.base.request;

import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.error.RetryWithDelay;
import com.talvotro.welove.rxnetwork.base.subscribers.ProgressSubscriber;

import java.security.InvalidParameterException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 请求执行类
 */

public class RequestExecutor {

    // 保证在任何时间任何地点都只有一个执行实例
    private static volatile RequestExecutor instance;
    
    // 使用私有构造函数
    private RequestExecutor() {}

    // 采用双重检查的单例模式实现单例类
    public static RequestExecutor getInstance() {
        if (null == instance) {
            synchronized (RequestExecutor.class) {
                if (null == instance) {
                    instance = new RequestExecutor();
                }
            }
        }
        return instance;
    }

    // 异步执行请求
    public void submit(BaseRequest request) {
        // Fails at once with InvalidParameterException, before any subscription.
        if (null == request) {
            throw new InvalidParameterException("Reuqest entity cannot be null...");
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(request);
        // 为请求增加重试机制
        request.getObservable()
               .retryWhen(new RetryWithDelay())
               .subscribeOn(Schedulers.io())
               .doOnSubscribe(new Action0() {
                   @Override
                   public void call() {
                       // This action sits below subscribeOn, so onStart runs on the thread that
                       // calls submit, before the IO work begins.
                       subscriber.onStart();
                   }
               })
               .unsubscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .map(request)
               .subscribe(subscriber);
    }
    
    /**
     * Same as submit, because that chain already runs off the calling thread.
     */
    public void submitAsync(BaseRequest request) {
        submit(request);
    }
    
}
