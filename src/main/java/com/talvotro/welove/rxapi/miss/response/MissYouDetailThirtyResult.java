/*
 * Carries the reply of missDetailThirty, which the service requests with no parameters. It has
 * every field of MissYouDetailScoreResult plus two restore counts, one for the user and one for
 * the lover. All fields are bound to JSON keys through @SerializedName. Values pass through
 * getters and setters unchecked, and toString serializes the object back to JSON with those keys.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class MissYouDetailThirtyResult extends BaseResponse {

    @SerializedName("lasting_days")
    private int lastingDays;
    @SerializedName("lover_lasting_days")
    private int loverLastingDays;
    /**
     * The date and data fields are strings that stay null when missing, so callers must handle
     * null before parsing them.
     */
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("user_data")
    private String userData;
    @SerializedName("lover_data")
    private String loverData;
    /**
     * user_restore_all and lover_restore_all are ints, so a missing key reads as 0 and cannot be
     * told apart from a real 0.
     */
    @SerializedName("user_restore_all")
    private int userRestoreAll;
    @SerializedName("lover_restore_all")
    private int loverRestoreAll;
    @SerializedName("year")
    private int year;
    @SerializedName("month")
    private int month;
    @SerializedName("now_time")
    private long nowTime;

    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }

    public int getLoverLastingDays() {
        return loverLastingDays;
    }

    public void setLoverLastingDays(int loverLastingDays) {
        this.loverLastingDays = loverLastingDays;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getLoverData() {
        return loverData;
    }

    public void setLoverData(String loverData) {
        this.loverData = loverData;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public int getLoverRestoreAll() {
        return loverRestoreAll;
    }

    public void setLoverRestoreAll(int loverRestoreAll) {
        this.loverRestoreAll = loverRestoreAll;
    }

    public int getUserRestoreAll() {
        return userRestoreAll;
    }

    public void setUserRestoreAll(int userRestoreAll) {
        this.userRestoreAll = userRestoreAll;
    }

    /**
     * Makes a fresh Gson on each call. With Gson's defaults, null string fields such as
     * create_date are dropped from the output rather than written as null.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
