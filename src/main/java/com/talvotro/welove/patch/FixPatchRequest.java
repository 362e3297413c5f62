/*
 * Builds the network call that asks the server whether a patch must be applied, sending the tinker
 * id and random id through PatchApi, with the reply parsed as PatchInfo. It runs without a
 * progress dialog, may be cancelled and is not cached. getObservable reads the fields when it is
 * called, so both setters must run first. Otherwise randomId goes out as 0.
 */
package com.talvotro.welove.patch;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class FixPatchRequest extends BaseRequest {

    private String tinkerId;

    private int randomId;

    public FixPatchRequest(final ApiSubscriber subscriber, final RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setTinkerId(final String tinkerId) {
        this.tinkerId = tinkerId;
    }

    public void setRandomId(final int randomId) {
        this.randomId = randomId;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(PatchApi.class).requestFix(tinkerId, randomId);
    }
}
