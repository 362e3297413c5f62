/*
 * Sends an edit of one check-in card, giving its id, icon flag and shared value, to
 * CheckinApiService. The constructor switches off progress and caching and sets cancel to true,
 * and getObservable reads all three fields when called, so each setter must run before it.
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

public class CheckEditReq extends BaseRequest {
    public CheckEditReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    private long userCardId;

    private int iconFlag;

    private int shared;


    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }


    @Override
    public Observable getObservable() {
        // Passes the values in the order userCardId, iconFlag, shared; iconFlag and shared are
        // both ints, so swapping them would compile and send each under the other's name.
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).sendEdit(getUserCardId(), getIconFlag(), getShared());
    }
}
