/*
 * Builds the request that changes a game's sign-in reminder switch. The caller sets type and
 * value, and getObservable hands them to SettingsApiService.setSignSwitch.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 设置某个游戏的签到提醒开关，发往 v5/game/remind/signin/switch/set。
 */
public class GameSignSwitchSetReq extends BaseRequest {

    /**
     * Both default to 0 if never set, so setType and setValue must run before getObservable.
     */
    private int type;
    private int value;

    public GameSignSwitchSetReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public Observable getObservable() {
        // Reads the fields at call time, so a later set affects only observables built afterwards.
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .setSignSwitch(getType(), getValue());
    }
}
