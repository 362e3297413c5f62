/*
 * Requests the album list. Two constructors let it run from an RxAppCompatActivity or a plain
 * Context with identical flags; endTime and count are set afterwards and read by getObservable
 * when it builds the AlbumServices.getAlbumList call.
 */
package com.talvotro.welove.rxapi.album.requset;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumListReq extends BaseRequest {

    public AlbumListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Variant for callers without an RxAppCompatActivity; it passes the Context to the matching
     * BaseRequest constructor.
     */
    public AlbumListReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    private long endTime;
    private int count;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).getAlbumList(getEndTime(), getCount());
    }
}
