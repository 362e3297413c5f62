/*
 * Carries the opening ad reply: an ad ID from ad_id and an int from show_sec, plus the
 * BaseResponse fields. toString returns the object as JSON using a default Gson.
 */
package com.talvotro.welove.rxapi.gameAd.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class OpenAdResult extends BaseResponse {

    @SerializedName("ad_id")
    private String adId;

    /**
     * Read from show_sec, and stays 0 when the key is absent.
     */
    @SerializedName("show_sec")
    private int showSec;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getShowSec() {
        return showSec;
    }

    public void setShowSec(int showSec) {
        this.showSec = showSec;
    }

    /**
     * A new Gson is built on every call, and a null adId is left out of the output.
     */
    public String toString() {
        Gson gson = (new GsonBuilder()).create();
        return gson.toJson(this);
    }

}
