/*
 * Wraps the parameterless score list call as a BaseRequest. It differs from the detail request
 * only in the service method it calls.
 */
package com.talvotro.welove.rxapi.score.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.score.service.ScoreService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class ScoreListReq extends BaseRequest {

    public ScoreListReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The reply type comes from ScoreService's declaration, and the raw Observable return type
        // hides that element type from this class's signature.
        return RetrofitFactory.getRetrofit().create(ScoreService.class)
                .getScoreList();
    }
}
