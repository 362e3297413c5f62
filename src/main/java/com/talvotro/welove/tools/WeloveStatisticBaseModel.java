/*
 * Keeps the business name as its only Gson field and the service and event in transient fields.
 * toString writes all four fields by hand into a JSONObject.
 */
package com.talvotro.welove.tools;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: the service (sv), the business (bn), the event's name and value.
 * toString is the JSON body that StatisticUtil posts. Only bn is a serialized field here: a
 * subclass that keeps sv and the event in fields of its own (WeloveShareStatisticModel) serializes
 * those through Gson without a clash of names.
 */
public class WeloveStatisticBaseModel {
    @SerializedName("bn")
    private String bn;

    /**
     * Gson ignores transient fields; only toString below writes these.
     */
    private transient String sv;
    private transient String eventName;
    private transient String eventValue;

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    @Override
    public String toString() {
        // Built by hand rather than with Gson, so that the transient fields are included, under
        // snake_case keys.
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so an unset field is simply missing from
            // the body.
            json.put("sv", getSv());
            json.put("bn", getBn());
            json.put("event_name", getEventName());
            json.put("event_value", getEventValue());
        } catch (JSONException e) {
            // only string values: cannot fail
        }
        return json.toString();
    }
}
