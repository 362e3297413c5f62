/*
 * Sends one click-analytics event: the caller sets module and position, and getObservable passes
 * both to AnalystService.appClickAnalyst.
 */
package com.talvotro.welove.rxapi.analyst.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.analyst.service.AnalystService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class AnalystReq extends BaseRequest {

    /**
     * Boxed Integers, so either may stay null; the value is passed to the service as it stands.
     */
    private Integer module;
    private Integer position;

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public static final int MODULE_LOVE_SPACE = 6;

    /**
     * Sets BaseRequest flags to no progress indicator, cancellable and never cached.
     */
    public AnalystReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads module and position when this runs, so they must be set before it is invoked.
        return RetrofitFactory.getRetrofit().create(AnalystService.class).appClickAnalyst(getModule(),getPosition());
    }
}
