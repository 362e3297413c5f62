/*
 * Request object that sends a photo id to the space cover method of CoverApiService; set photoId
 * before getObservable builds the call.
 */
package com.talvotro.welove.rxapi.cover.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class SpaceCoverReq extends BaseRequest {

    /**
     * Stays 0 until setPhotoId is called; getObservable reads it at call time.
     */
    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }


    /**
     * Accepts only an RxAppCompatActivity as the context.
     */
    public SpaceCoverReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getSpaceCover(getPhotoId());
    }
}
