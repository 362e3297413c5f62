/*
 * Mirrors PayOrderSignSend field for field, but with its own app id field and its own fixed
 * order-sign path.
 */
package com.talvotro.welove.model.send.pay.weixin;

import com.talvotro.welove.request.ApiRequest2;

/**
 * Desc: 微信支付签名参数
 */
public class WXPayOrderSignSend extends ApiRequest2 {

    private String wxAppId;//微信appId
    /**
     * Defaults to 0, while purchaseId and clientContext stay null until set.
     */
    private int goodsId;
    private String purchaseId; //订单号
    private String clientContext;//客户端生成的订单

    /**
     * The only constructor takes no arguments, so the path cannot be changed per instance.
     */
    public WXPayOrderSignSend(){
        super("/v1/pay/weixin/order_sign");
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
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
