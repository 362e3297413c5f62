/*
 * Sends a new order of check-in cards, held as one string, to CheckinApiService. The constructor
 * switches off progress and caching and sets cancel to true, and getObservable reads newsort when
 * it is called.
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

public class CheckSortReq extends BaseRequest {
    public CheckSortReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    private String newsort;

    public String getNewsort() {
        return newsort;
    }

    public void setNewsort(String newsort) {
        this.newsort = newsort;
    }


    @Override
    public Observable getObservable() {
        // newsort is null if never set, and that null is handed to checkSort unchanged; nothing
        // here checks its format.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).checkSort(getNewsort());
    }
}
