/*
 * Wraps the tree ad call in the BaseRequest pattern: the caller fills playId and adPlat through
 * the setters, and getObservable turns them into a loveTreeAd call on the shared Retrofit
 * instance. getObservable reads the fields at the moment it runs, so the setters must be called
 * first.
 */
package com.talvotro.welove.rxapi.lovetree;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovetree.service.LovetreeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class GameTreeAdReq extends BaseRequest {

    private String playId;
    private int adPlat;

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getAdPlat() {
        return adPlat;
    }

    public void setAdPlat(int adPlat) {
        this.adPlat = adPlat;
    }

    /**
     * Java picks the overload by the argument's declared type. An argument declared as
     * RxAppCompatActivity lands here and passes false to setShowProgress. The same activity held
     * in a Context variable takes the next constructor and passes true.
     */
    public GameTreeAdReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public GameTreeAdReq(ApiSubscriber apiSubscriber, Context activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LovetreeApiService.class).loveTreeAd(getPlayId(), getAdPlat());
    }

}
