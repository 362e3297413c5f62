/*
 * Holds what a client needs to start a payment: an orderId and goodsName, the orderInfo string for
 * one channel, and the partner, prepay, nonce, timestamp, package and sign fields for the other.
 * It also carries a mail time and a ShopMailInfos list. Every field is a plain value with
 * accessors and nothing is computed. WeixinPayOrderSignReceive declares the same eleven fields
 * separately, so a change here does not carry over to it.
 */
package com.talvotro.welove.model.receive.pay;

import com.talvotro.welove.model.receive.shop.ShopMailInfos;
import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 下单签名的结果：支付宝用 orderInfo，微信用 partnerid/prepayid/noncestr/timestamp/signPackage/sign。
 */
public class PayOrderSignReceive extends BaseReceive {

    /**
     * An int, while timestamp is a long, so the two cannot be swapped freely.
     */
    private int orderId;
    private String orderInfo;
    private String goodsName;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Reads 0 until set; the epoch unit is not stated in this class.
     */
    private long timestamp;
    private String signPackage;
    /**
     * Stored as received; no signing or verification happens in this class.
     */
    private String sign;
    /**
     * A string, not a parsed time.
     */
    private String mailTime;
    /**
     * Null until set and returned by reference, so callers share the same list.
     */
    private List<ShopMailInfos> mailInfos;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getMailTime() {
        return mailTime;
    }

    public void setMailTime(String mailTime) {
        this.mailTime = mailTime;
    }

    public List<ShopMailInfos> getMailInfos() {
        return mailInfos;
    }

    public void setMailInfos(List<ShopMailInfos> mailInfos) {
        this.mailInfos = mailInfos;
    }
}
