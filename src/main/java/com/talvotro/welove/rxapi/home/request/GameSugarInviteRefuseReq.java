/*
 * Wraps the sugar-invite refusal call as a BaseRequest whose constructor sets the base-class flags
 * and whose getObservable returns the HomeService call. It also holds a house id reachable through
 * its getter and setter.
 */
package com.talvotro.welove.rxapi.home.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.home.service.HomeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class GameSugarInviteRefuseReq extends BaseRequest {

    private int houseId;

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public GameSugarInviteRefuseReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * The HomeService method called here takes no arguments. The Observable is cold, so the POST
     * happens only on subscription.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(HomeService.class).gameSugerInvieRefuse();
    }
}
