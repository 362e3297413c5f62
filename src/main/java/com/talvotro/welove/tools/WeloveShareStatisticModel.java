/*
 * Share-event payload that presets bn to "share" and keeps event name, value and sv in its own
 * fields, which the overridden accessors read and write. toString serializes it with Gson, so
 * those values appear under the keys event_name, event_value and sv.
 */
package com.talvotro.welove.tools;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class WeloveShareStatisticModel extends WeloveStatisticBaseModel {
    @SerializedName("event_name")
    private String eventName;

    @SerializedName("event_value")
    private String eventValue;

    @SerializedName("sv")
    private String sv;

    public WeloveShareStatisticModel(){
        this.setBn("share");
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getEventValue() {
        return eventValue;
    }

    @Override
    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    @Override
    public String getSv() {
        return sv;
    }

    @Override
    public void setSv(String sv) {
        this.sv = sv;
    }

    @Override
    public String toString() {
        // Gson also walks inherited fields, so bn from the base class is serialized too; null
        // fields are left out by default.
        return new GsonBuilder().create().toJson(this);
    }


}
