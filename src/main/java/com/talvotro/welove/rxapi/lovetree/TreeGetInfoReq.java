/*
 * Fetches tree info on the shared Retrofit instance through treeGetInfo. It sends the tree
 * version, screen type and manual flag that the caller set beforehand.
 */
package com.talvotro.welove.rxapi.lovetree;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovetree.service.LovetreeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class TreeGetInfoReq extends BaseRequest{

    /**
     * getObservable passes whatever the fields hold when it runs, so any field never set goes out
     * as its Java default of 0.
     */
    private int treeVersion;
    private int screenType;
    private int isManual;

    public int getTreeVersion() {
        return treeVersion;
    }

    public void setTreeVersion(int treeVersion) {
        this.treeVersion = treeVersion;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getIsManual() {
        return isManual;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }

    public TreeGetInfoReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Unlike the sibling requests, this Context constructor also passes false to setShowProgress,
     * so both overloads set up the request the same way.
     */
    public TreeGetInfoReq(ApiSubscriber apiSubscriber, Context activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Arguments go in the order version, screen type, manual flag. Reordering them here would
        // send each value to a different parameter of treeGetInfo.
        return RetrofitFactory.getRetrofit().create(LovetreeApiService.class).treeGetInfo(getTreeVersion(),getScreenType(),getIsManual());
    }

}
