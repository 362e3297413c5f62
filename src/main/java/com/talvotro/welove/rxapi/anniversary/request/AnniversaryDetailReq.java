/*
 * Fetches one anniversary through anniversaryDetail, selected by anniversaryId together with
 * subType, with progress shown, cancelling allowed and caching off.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class AnniversaryDetailReq extends BaseRequest {

    /**
     * Both keys default to 0 when unset, and that 0 is passed to the service unchanged.
     */
    private long anniversaryId;
    private int subType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public AnniversaryDetailReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    @Override
    public Observable getObservable() {
        // Reads the id and subType only when called, so both must be set before this runs.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).anniversaryDetail(getAnniversaryId(), getSubType());
    }
}
