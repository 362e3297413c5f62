/*
 * Wraps the life-group home call as a BaseRequest with fixed flags. It takes an
 * RxAppCompatActivity, and getObservable returns LifeApiService.getLifeGroup.
 */
package com.talvotro.welove.rxapi.homegroup.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.homegroup.service.LifeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class HomeGroupReq extends BaseRequest {

    public HomeGroupReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * The response is typed as HomeGroupModel by the service declaration, and the call is made
     * only once the Observable is subscribed.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LifeApiService.class).getLifeGroup();
    }
}
