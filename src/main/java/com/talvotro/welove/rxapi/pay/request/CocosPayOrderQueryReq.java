/*
 * Request wrapper for getCocosPayOrderResult, which posts the string order id as the order_id
 * query parameter to v1/pay/order/query and emits a PayOrderQueryResult. Build it with a
 * subscriber and an RxAppCompatActivity, call setOrderId, then use getObservable.
 */
package com.talvotro.welove.rxapi.pay.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.pay.services.PayApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class CocosPayOrderQueryReq extends BaseRequest{

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public CocosPayOrderQueryReq(ApiSubscriber subscriber, RxAppCompatActivity context) {
        super(subscriber, context);
        // Caching is off here, while OrderQueryReq, which hits the same path, turns it on.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // orderId is read only when this runs, so setOrderId must come first; Retrofit drops a
        // null @Query value, so an unset id sends no order_id at all.
        return RetrofitFactory.getRetrofit().create(PayApiService.class).getCocosPayOrderResult(getOrderId());
    }
}
