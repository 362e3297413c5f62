/*
 * Collects the fields of one event in a fluent builder and serializes them to JSON with Gson. Each
 * setter returns the same instance, so calls chain and the last value set for a field wins. sv and
 * bn are fixed when the object is created. Every other field starts null and is left out of the
 * JSON unless set, because default Gson skips null fields.
 */
package com.talvotro.welove.tools;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * A "miss you" event, built in a chain (KibanaMissYouModel.build().setMissYouBn(..).setEl(..))
 * and sent by KibanaUtil.reportMissYouData; toString is its JSON body.
 */
public class KibanaMissYouModel {
    /**
     * Set at creation and changed by no setter, so every event carries these two values.
     */
    @SerializedName("sv")
    private String sv = "app";
    @SerializedName("bn")
    private String bn = "miss_you";
    @SerializedName("miss_you_bn")
    private String missYouBn;
    @SerializedName("el")
    private String el;
    @SerializedName("lover_id")
    private String loverId;
    @SerializedName("is_own")
    private String isOwn;
    @SerializedName("miss_from")
    private String missFrom;
    @SerializedName("compensate_month")
    private String compensateMonth;
    @SerializedName("date")
    private String date;
    @SerializedName("full_sign")
    private String fullSign;
    @SerializedName("miss_bq_day")
    private String missBqDay;
    @SerializedName("miss_day")
    private String missDay;

    /**
     * Returns a new instance on every call.
     */
    public static KibanaMissYouModel build() {
        return new KibanaMissYouModel();
    }

    public KibanaMissYouModel setMissYouBn(String missYouBn) {
        this.missYouBn = missYouBn;
        return this;
    }

    public KibanaMissYouModel setEl(String el) {
        this.el = el;
        return this;
    }

    public KibanaMissYouModel setLoverId(String loverId) {
        this.loverId = loverId;
        return this;
    }

    public KibanaMissYouModel setIsOwn(String isOwn) {
        this.isOwn = isOwn;
        return this;
    }

    public KibanaMissYouModel setMissFrom(String missFrom) {
        this.missFrom = missFrom;
        return this;
    }

    public KibanaMissYouModel setCompensateMonth(String compensateMonth) {
        this.compensateMonth = compensateMonth;
        return this;
    }

    public KibanaMissYouModel setDate(String date) {
        this.date = date;
        return this;
    }

    public KibanaMissYouModel setFullSign(String fullSign) {
        this.fullSign = fullSign;
        return this;
    }

    public KibanaMissYouModel setMissBqDay(String missBqDay) {
        this.missBqDay = missBqDay;
        return this;
    }

    public KibanaMissYouModel setMissDay(String missDay) {
        this.missDay = missDay;
        return this;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. Keys come from SerializedName, not the Java names, so
        // renaming a field does not change the JSON: missBqDay set to "3" is written as
        // "miss_bq_day":"3".
        return new GsonBuilder().create().toJson(this);
    }
}
