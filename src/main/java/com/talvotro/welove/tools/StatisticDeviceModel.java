/*
 * Holds the service, source and device id that the caller sets, and turns them into JSON with Gson
 * under their annotated keys.
 */
package com.talvotro.welove.tools;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * A device report for StatisticUtil; toString is its JSON body.
 */
public class StatisticDeviceModel {
    @SerializedName("sv")
    private String sv;
    @SerializedName("from")
    private String from;
    @SerializedName("device_id")
    private String deviceId;

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Default Gson settings apply: a field that was never set is left out of the body.
        return new GsonBuilder().create().toJson(this);
    }
}
