/*
 * Holds the server's reply for one anniversary, as emitted by anniversaryDetail in
 * AnniversaryApiService, on top of the common fields in BaseResponse. Each value is a plain field
 * with a getter and setter, so whatever deserializes the reply fills it and callers read it back;
 * nothing here checks or derives a value. The class is Serializable, so an instance can go through
 * Java serialization whole, and toString renders it as JSON for logging or inspection.
 */
package com.talvotro.welove.rxapi.anniversary.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class AnniversaryDetailResult extends BaseResponse implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 7699928342224772778L;
    private long anniversaryId;
    private long userId;
    private int year;
    private int month;
    private int day;
    private int subType;
    private String text;
    private int daysCount;
    private String time;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;
    private int dateType;
    private int leapMonth;
    /**
     * Unlike every other field here, which starts at Java's default of zero or null, finish starts
     * true and stays true unless the reply or a caller sets it false.
     */
    private boolean finish = true;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(int colorStyle) {
        this.colorStyle = colorStyle;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(int leapMonth) {
        this.leapMonth = leapMonth;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on every call and serializes this object's fields,
        // including those inherited from BaseResponse; serialVersionUID is static, so Gson leaves
        // it out.
        return new GsonBuilder().create().toJson(this);
    }
}
