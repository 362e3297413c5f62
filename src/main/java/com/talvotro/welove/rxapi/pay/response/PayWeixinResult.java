/*
 * Holds the signed prepay fields the server returns so a caller can hand them to the WeChat
 * payment SDK, along with the server's order id. Every field is a plain holder: nothing here
 * builds or checks the signature, so values pass through exactly as they were set.
 */
package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 微信支付下单签名：partnerid/prepayid/noncestr/timestamp/signPackage/sign 交给微信 SDK。
 */
public class PayWeixinResult extends BaseResponse {

    private String orderId;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A long, unlike its string neighbours. It reads 0 when the response omits it.
     */
    private long timestamp;
    private String signPackage;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignPackage() {
        return signPackage;
    }

    public void setSignPackage(String signPackage) {
        this.signPackage = signPackage;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
