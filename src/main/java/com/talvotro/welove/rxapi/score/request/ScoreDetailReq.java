/*
 * Wraps the parameterless score detail call as a BaseRequest, with the same no-progress,
 * cancellable, uncached flags as the other requests. getObservable builds a fresh ScoreService
 * proxy each time and returns its call without subscribing.
 */
package com.talvotro.welove.rxapi.score.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.score.service.ScoreService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class ScoreDetailReq extends BaseRequest{

    public ScoreDetailReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ScoreService.class)
                .getScoreDetail();
    }
}
