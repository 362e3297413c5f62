/*
 * Deletes one anniversary chosen by anniversaryId, with a progress indicator titled from
 * R.string.deleting, cancelling allowed and caching off.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class DeleteAnniversaryReq extends BaseRequest {

    /**
     * Left unset it stays 0, and 0 is what deleteAnniversary receives, since nothing here rejects
     * it.
     */
    private long anniversaryId;

    public DeleteAnniversaryReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.deleting));
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    @Override
    public Observable getObservable() {
        // The id is read at call time, so setAnniversaryId must come first.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).deleteAnniversary(getAnniversaryId());
    }
}
