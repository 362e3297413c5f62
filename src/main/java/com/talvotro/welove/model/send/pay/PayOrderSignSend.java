/*
 * Holds the order-signing parameters: an app id, a goods id, a purchase id and a client context.
 * Unlike the ApiRequest2 types here that take a path argument, it fixes its own path in the
 * no-argument constructor.
 */
package com.talvotro.welove.model.send.pay;

import com.talvotro.welove.request.ApiRequest2;

/**
 * Desc: 支付宝支付签名参数
 */
public class PayOrderSignSend extends ApiRequest2 {

    private String aliAppId;//支付宝appId
    private int goodsId;
    private String purchaseId; //订单号
    private String clientContext;//客户端生成的订单

    public PayOrderSignSend() {
        // Callers cannot choose the path, so every instance points at this one.
        super("/v1/pay/order_sign");
    }

    public String getAliAppId() {
        return aliAppId;
    }

    public void setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getClientContext() {
        return clientContext;
    }

    public void setClientContext(String clientContext) {
        this.clientContext = clientContext;
    }
}
