/*
 * Holds the values a place-order reply returns, with plain getters and setters and no checks. The
 * three strings stay null and orderId 0 until set, and shared reply fields come from BaseReceive.
 */
package com.talvotro.welove.pay.api.model;

import com.talvotro.welove.request.BaseReceive;

/**
 * 米大师下单的结果：拉起支付所需的 openId、openKey、url 参数和订单号
 */
public class MidasOrderReceive extends BaseReceive {

    private String openId;
    private String openKey;
    private String urlParams;
    /**
     * A long, unlike the strings, so it defaults to 0 rather than null until set.
     */
    private long orderId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
