/*
 * Sends the disStatus value set by the caller to the check-in distance endpoint of
 * CheckinApiService. The constructor switches off progress and caching and sets cancel to true,
 * and getObservable reads the field when it is called.
 */
package com.talvotro.welove.rxapi.checkin.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.checkin.services.CheckinApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class CheckDistanceReq extends BaseRequest {
    public CheckDistanceReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if a caller turns the progress display
        // on.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    private int disStatus;

    public int getDisStatus() {
        return disStatus;
    }

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }


    @Override
    public Observable getObservable() {
        // disStatus defaults to 0 if setDisStatus was never called.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).checkDistance(getDisStatus());
    }
}
