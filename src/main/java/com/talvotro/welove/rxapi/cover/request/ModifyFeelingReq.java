/*
 * Request object that sends an emotion value to the change method of CoverApiService; the caller
 * sets emotion, then getObservable builds the call with it.
 */
package com.talvotro.welove.rxapi.cover.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class ModifyFeelingReq extends BaseRequest {

    /**
     * Defaults to 0; the value is read only when getObservable runs, so a later setEmotion affects
     * only calls built after it.
     */
    private int emotion;

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public ModifyFeelingReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getUseremotionChange(getEmotion());
    }
}
