/*
 * Punches one check-in card, identified by userCardId, through CheckinApiService. The constructor
 * switches off progress and caching and sets cancel to true, and getObservable reads the id only
 * when it is called.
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

public class CheckPunchReq extends BaseRequest {
    public CheckPunchReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    private long userCardId;

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    @Override
    public Observable getObservable() {
        // userCardId is 0 if never set, and 0 is then sent as is.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).checkPunch(getUserCardId());

    }
}
