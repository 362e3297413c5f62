/*
 * Response bean wrapping the list of ads; the list is null until set.
 */
package com.talvotro.welove.model.receive.ad;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 广告接口的返回：某一位置的广告列表。
 */
public class AdReceive extends BaseReceive {

    private List<AdItem> ads;

    public List<AdItem> getAds() {
        return ads;
    }

    public void setAds(List<AdItem> ads) {
        this.ads = ads;
    }
}
