/*
 * Collects the fields of one ad event through setters and renders them as JSON with Gson. Each
 * field appears under the key given by its SerializedName annotation.
 */
package com.talvotro.welove.tools;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * An ad event (load, show, click, error) for StatisticUtil; toString is its JSON body.
 */
public class StatisticAdModel {
    @SerializedName("sv")
    private String sv;
    @SerializedName("ad_name")
    private String adName;
    @SerializedName("ad_id")
    private String adId;
    @SerializedName("ad_action")
    private String adAction;
    @SerializedName("err_code")
    private String errCode;
    @SerializedName("err_msg")
    private String errMsg;

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdAction(String adAction) {
        this.adAction = adAction;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call. With default Gson settings, fields left null are left
        // out, so an event with no error carries no err_code or err_msg.
        return new GsonBuilder().create().toJson(this);
    }
}
