/*
 * A request that sends the wake-up type to the alarm service, with the display and cancel flags
 * set in its constructor.
 */
package com.talvotro.welove.rxapi.alarm.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.alarm.services.AlarmApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * 设置唤醒对方/自己
 * */
public class AlarmWakeUpReq extends BaseRequest {

	public static int WAKE_UP_LOVER = 1;//唤醒Ta
    public static int BE_WAKE_UP = 2;//愿意被唤醒

    /**
     * Read only when getObservable runs, so setType must come first. If it is never set, 0 is
     * sent, which matches neither constant.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AlarmWakeUpReq(ApiSubscriber subscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(subscriber, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The current type, 1 or 2 in the constants above, is passed unchanged to setAlarmWakeup.
        return RetrofitFactory.getRetrofit().create(AlarmApiService.class)
                .setAlarmWakeup(getType());
    }

}
