/*
 * Carries the shop home response: an index URL plus the same service QQ and start/end time strings
 * that the goods detail carries, all stored exactly as given.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;

/**
 * 商城首页：首页网址与客服 QQ、服务时间。
 */
public class ShopHomeReceive extends BaseReceive {

    private String indexUrl;
    private String serviceQq;
    /**
     * Start and end are kept as strings with no ordering check, so an end earlier than the start
     * passes through unchanged.
     */
    private String serviceStartTime;
    private String serviceEndTime;

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public String getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }
}
