/*
 * Wraps getPayOrderResult, posting the string order id to v5/pay/status and emitting a
 * PayOrderQueryResult; the id is read only when getObservable runs, so call setOrderId before
 * then.
 */
package com.talvotro.welove.rxapi.pay.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.pay.services.PayApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class PayOrderQueryReq extends BaseRequest {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PayOrderQueryReq(ApiSubscriber subscriber, RxAppCompatActivity context) {
        super(subscriber, context);
        // These are the same flags as in CocosPayOrderQueryReq; only the endpoint path differs,
        // and both parse into PayOrderQueryResult.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new PayApiService proxy is created from RetrofitFactory.getRetrofit() on every call.
        return RetrofitFactory.getRetrofit().create(PayApiService.class).getPayOrderResult(getOrderId());
    }
}
