package com.talvotro.welove.pay.api.model;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 米大师下单：支付平台、登录票据与会话、pf/pfkey 和商品 id
 */
public class MidasOrderSend extends ApiRequest2 {

    private int platform;
    private String payToken;
    private String sessionId;
    private String sessionType;
    private String pf;
    private String pfkey;
    private String goodsId;

    public MidasOrderSend(String method) {
        super(method);
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
