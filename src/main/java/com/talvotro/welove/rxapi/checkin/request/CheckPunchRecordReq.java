/*
 * Requests check-in punch records up to endTime from CheckinApiService. The constructor switches
 * off progress and caching and sets cancel to true, and getObservable reads endTime only when
 * called, so set it first.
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

public class CheckPunchRecordReq extends BaseRequest {
    public CheckPunchRecordReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    @Override
    public Observable getObservable() {
        // endTime is 0 if never set, and 0 is then sent unchanged.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).checkPunchRecord(getEndTime());
    }
}
