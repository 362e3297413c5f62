/*
 * Wraps queryOrder, which sends a numeric order id to v1/pay/order/query and parses the reply as
 * an OrderQueryResult. Unlike the string-id query wrappers, it accepts a plain AppCompatActivity
 * and sets the cache flag to true.
 */
package com.talvotro.welove.rxapi.pay.request;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.welove.rxapi.pay.services.PayApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Description:订单查询请求
 */

public class OrderQueryReq extends BaseRequest {

    private long orderId;

    public OrderQueryReq(ApiSubscriber subscriber, AppCompatActivity context) {
        super(subscriber, context);

        setShowProgress(true);
        setCancel(true);
        setCache(true);
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public Observable getObservable() {
        // An unset orderId is 0, so the request still goes out as order_id=0 instead of failing
        // before it is sent.
        return RetrofitFactory.getRetrofit().create(PayApiService.class).queryOrder(getOrderId());
    }
}
