/*
 * Wraps the game white-list query as a BaseRequest that passes fixed flags to its base class. Its
 * getObservable returns the HomeService call, whose result is a GameWhiteListQueryResult.
 */
package com.talvotro.welove.rxapi.home.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.home.service.HomeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class GameWhiteListQueryReq extends BaseRequest {

    public GameWhiteListQueryReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * This builds the service proxy and the Observable on each call, so calling it twice gives two
     * independent requests.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(HomeService.class).gameWhiteListQuery();
    }
}
