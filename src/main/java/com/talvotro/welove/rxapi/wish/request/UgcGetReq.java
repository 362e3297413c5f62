/*
 * Request wrapper that fetches one item through WishApiService.getUgc, identified by subjectId and
 * loveSpaceId. Both must be set before getObservable runs.
 */
package com.talvotro.welove.rxapi.wish.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.wish.services.WishApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class UgcGetReq extends BaseRequest {
    //空间动态id
    private long subjectId;
    //甜蜜空间ID
    private long loveSpaceId;

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Shows the default progress indicator with no custom title. Cancel is on and cache is off.
     */
    public UgcGetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Passes subjectId first and loveSpaceId second, the reverse of the accessor order above.
        // An unset id is sent as 0.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).getUgc(this.getSubjectId(),this.getLoveSpaceId());
    }

}
