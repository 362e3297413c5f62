/*
 * Sends restore-chance values for the user and the lover to MissYouApiService.missRestoreChance.
 * The two ints are set through setters, and getObservable reads them when it is called.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MissRestoreChanceReq extends BaseRequest {

    private int loverRestoreData;
    private int userRestoreData;

    public int getLoverRestoreData() {
        return loverRestoreData;
    }

    public void setLoverRestoreData(int loverRestoreData) {
        this.loverRestoreData = loverRestoreData;
    }

    public int getUserRestoreData() {
        return userRestoreData;
    }

    public void setUserRestoreData(int userRestoreData) {
        this.userRestoreData = userRestoreData;
    }

    public MissRestoreChanceReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // The activity constructor keeps the progress display off.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MissRestoreChanceReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        // Unlike the activity constructor, this one turns the progress display on, so the two
        // entry points differ in what the base request is told to show.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The user value is passed first and the lover value second, the reverse of the field
        // declaration order. Either one is sent as 0 if never set.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).missRestoreChance(getUserRestoreData(), getLoverRestoreData());
    }
}
