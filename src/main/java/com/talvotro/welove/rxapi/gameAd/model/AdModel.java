/*
 * Holds two strings that identify a rewarded-video ad slot. The class is Serializable so an
 * instance can pass through Java serialization intact.
 */
package com.talvotro.welove.rxapi.gameAd.model;

import java.io.Serializable;

/**
 * 激励视频广告位：广告 id 与广告位代码。
 */
public class AdModel implements Serializable {

    /**
     * Pinned so that serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String adId;
    private String placeCode;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlaceCode() {
        return placeCode;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }
}
