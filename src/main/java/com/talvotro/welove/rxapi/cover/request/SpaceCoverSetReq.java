/*
 * Builds one Retrofit call to the cover-set method of CoverApiService, with its flags fixed in the
 * single RxAppCompatActivity constructor.
 */
package com.talvotro.welove.rxapi.cover.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

/**
 * Sets the space cover; coverType is sent with the request, so it must be set before the request
 * is built.
 */
public class SpaceCoverSetReq extends BaseRequest {

    /**
     * Starts at 0, so a request built without setCoverType sends 0.
     */
    private int coverType;

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public SpaceCoverSetReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Each invocation creates a new service proxy and a new call, so building again after
        // setCoverType picks up the new value.
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getSpaceCoverSet(getCoverType());
    }
}
