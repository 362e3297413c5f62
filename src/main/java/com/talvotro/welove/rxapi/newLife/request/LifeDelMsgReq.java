/*
 * Wraps the message-delete call: setMsgIds stores one string, and getObservable passes it to
 * NewLifeService.delMsg.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeDelMsgReq extends BaseRequest {

    /**
     * Sent exactly as given, with no splitting or checking here. It is null if setMsgIds was never
     * called.
     */
    private String msgIds;

    public String getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String msgIds) {
        this.msgIds = msgIds;
    }


    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeDelMsgReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
        super(subscriber, appCompatActivity);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * 拿到Observable
     */
    @Override
    public Observable getObservable() {
        // A new service proxy is made from RetrofitFactory.getRetrofit() on every call, and msgIds
        // is read at that moment, so set it first.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).delMsg(getMsgIds());
    }
}
