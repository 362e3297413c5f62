/*
 * Retrofit interface for the payment endpoints. Every method is a POST whose arguments travel as
 * URL query parameters rather than a form body, and each returns an RxJava 1 Observable of the
 * parsed result. The request wrappers create a proxy from it on each getObservable call and invoke
 * one method.
 */
package com.talvotro.welove.rxapi.pay.services;

import com.talvotro.welove.rxapi.pay.response.MidasOrderResult;
import com.talvotro.welove.rxapi.pay.response.OrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayOrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayWeixinResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getCocosPayOrderResult and queryOrder share the path v1/pay/order/query but take a String and a
 * long id respectively and parse into different result classes; paths are relative to the Retrofit
 * base URL and mix v5 and v1 prefixes.
 */
public interface PayApiService {

    /**获取微信端支付订单信息**/
    @POST("v5/pay/weixin/order_sign")
    Observable<PayWeixinResult> getWeixinOrderSign(@Query("order_id") String orderId);

    /**get订单状态信息**/
    @POST("v5/pay/status")
    Observable<PayOrderQueryResult> getPayOrderResult(@Query("order_id") String orderId);

    /**get米大师QQ或者微信支付信息**/
    @POST("v1/midas/pay/order")
    Observable<MidasOrderResult> getMidasOrder(@Query("platform") int platform, @Query("pay_token") String payToken,
                                        @Query("session_id") String sessionId, @Query("session_type") String sessionType,
                                        @Query("pf") String pf, @Query("pfkey") String pfkey,
                                        @Query("goods_id") String goodsId);

    /**查询cocos支付订单结果**/
    @POST("v1/pay/order/query")
    Observable<PayOrderQueryResult> getCocosPayOrderResult(@Query("order_id") String orderId);

    /**查询订单状态**/
    @POST("v1/pay/order/query")
    Observable<OrderQueryResult> queryOrder(@Query("order_id") long orderId);
}
