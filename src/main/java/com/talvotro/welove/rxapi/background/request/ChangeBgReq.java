/*
 * Wraps the cover change call as a BaseRequest: the caller sets photoId and coverType, and
 * getObservable turns their current values into the Retrofit call on ChangeBgApiService. Unlike
 * the other request classes here, it leaves the progress, cancel and cache settings at whatever
 * BaseRequest sets.
 */
package com.talvotro.welove.rxapi.background.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.background.services.ChangeBgApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class ChangeBgReq extends BaseRequest {
    private long photoId;
    private int coverType;

    /**
     * Two constructors let the request be tied either to an RxAppCompatActivity or to a plain
     * Context; both pass straight to BaseRequest.
     */
    public ChangeBgReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
    }

    public ChangeBgReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    @Override
    public Observable getObservable() {
        // The fields are read when this runs, so set photoId and coverType first; any left unset
        // go as 0.
        return RetrofitFactory.getRetrofit().create(ChangeBgApiService.class).changeBg(getPhotoId(), getCoverType());
    }
}
