/*
 * Carries the monthly miss-record reply that missDetailScore requests with a month and year. It
 * pairs the user's and the lover's streak lengths with their data for that month. The data fields
 * are raw strings, so the caller must parse any structure inside them. toString turns the whole
 * object back into JSON with the annotated keys.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class MissYouDetailScoreResult extends BaseResponse {

    @SerializedName("lasting_days")
    private int lastingDays;
    @SerializedName("lover_lasting_days")
    private int loverLastingDays;
    @SerializedName("create_date")
    private String createDate;
    /**
     * user_data and lover_data arrive as plain strings and are null when their key is absent,
     * while the int and long fields default to 0.
     */
    @SerializedName("user_data")
    private String userData;
    @SerializedName("lover_data")
    private String loverData;
    @SerializedName("year")
    private int year;
    @SerializedName("month")
    private int month;
    /**
     * Held as a long, unlike the int year and month, so values above 2147483647 fit.
     */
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

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
