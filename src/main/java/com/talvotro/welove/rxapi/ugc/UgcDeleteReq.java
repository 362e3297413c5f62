/*
 * Request object that deletes either one UGC item or all of them. getObservable makes the choice
 * by reading ugcId and needDeleteAll at call time, so callers must set both before it runs.
 */
package com.talvotro.welove.rxapi.ugc;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class UgcDeleteReq extends BaseRequest {

    /**
     * A positive id takes priority over needDeleteAll. A value of 0 or less falls through to the
     * delete-all check.
     */
    private long ugcId;

    private boolean needDeleteAll;

    public long getUgcId() {
        return ugcId;
    }

    public void setUgcId(long ugcId) {
        this.ugcId = ugcId;
    }

    public boolean isNeedDeleteAll() {
        return needDeleteAll;
    }

    public void setNeedDeleteAll(boolean needDeleteAll) {
        this.needDeleteAll = needDeleteAll;
    }

    /**
     * Both constructors only turn on the progress flag. Cancel and cache stay at whatever
     * BaseRequest sets by default.
     */
    public UgcDeleteReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
    }

    public UgcDeleteReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable() {
        // Example: ugcId 42 calls deleteUgcById(42) whatever needDeleteAll is. With ugcId 0 and
        // needDeleteAll true, it calls deleteAllUgc(). With ugcId 0 and needDeleteAll false, it
        // returns null and no Observable is built.
        UgcApiService ugcApiService = RetrofitFactory.getRetrofit().create(UgcApiService.class);
        if(ugcId>0){
            return ugcApiService.deleteUgcById(ugcId);
        }else{
            if(needDeleteAll){
                return ugcApiService.deleteAllUgc();
            }else{
                return null;
            }
        }
    }

}
