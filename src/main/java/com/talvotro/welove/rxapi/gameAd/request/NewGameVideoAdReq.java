/*
 * Requests the video ad configuration for one game code. A caller must call setGameCode before the
 * request runs, because getObservable reads the field when it builds the Retrofit call on
 * GameVideoAdApiService. The two constructors take either an activity or a plain Context and apply
 * the same flags.
 */
package com.talvotro.welove.rxapi.gameAd.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.gameAd.service.GameVideoAdApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class NewGameVideoAdReq extends BaseRequest {

    /**
     * Stays 0 if setGameCode is never called, and getObservable then passes that 0.
     */
    private int gameCode;

    public int getGameCode() {
        return gameCode;
    }

    public void setGameCode(int gameCode) {
        this.gameCode = gameCode;
    }

    public NewGameVideoAdReq(ApiSubscriber callback, RxAppCompatActivity activity) {
        super(callback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Context variant for callers without an RxAppCompatActivity. Its flags must match the other
     * constructor's, or the two paths would behave differently.
     */
    public NewGameVideoAdReq(ApiSubscriber callback, Context mContext) {
        super(callback, mContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(GameVideoAdApiService.class).getNewGameVideoAdConfig(getGameCode());
    }
}
