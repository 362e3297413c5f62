/*
 * Asks for one page of the user's messages. The time and type set through the setters are read in
 * getObservable and passed to getNotificationReply, with the progress, cancel and cache flags
 * fixed in the constructor.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 分页取“我的消息”：type 1 为回复，2 为通知；time 为翻页的时间点（0 为第一页）。发往 v5/bbs/my/msg。
 */
public class LifeNotificationReplyReq extends BaseRequest {

    private long time;
    /**
     * type is sent as given with no check; if it is never set it is 0.
     */
    private int type;

    public LifeNotificationReplyReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(NewLifeService.class)
                .getNotificationReply(getTime(), getType());
    }
}
