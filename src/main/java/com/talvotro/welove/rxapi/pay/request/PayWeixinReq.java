/*
 * Fetches the order signing data for weixin payment by posting order_id to
 * v5/pay/weixin/order_sign through getWeixinOrderSign. Two constructors let it be built from an
 * RxAppCompatActivity or from any Context, and both set the same three flags, with showProgress
 * false.
 */
package com.talvotro.welove.rxapi.pay.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.pay.services.PayApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class PayWeixinReq extends BaseRequest {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PayWeixinReq(ApiSubscriber subscriber, RxAppCompatActivity context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Overload for callers that only have a Context; it passes that Context to BaseRequest and
     * sets the same flags as the other constructor.
     */
    public PayWeixinReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // orderId must already be set when this runs; a null value leaves order_id out of the
        // query string entirely.
        return RetrofitFactory.getRetrofit().create(PayApiService.class).getWeixinOrderSign(getOrderId());
    }
}
