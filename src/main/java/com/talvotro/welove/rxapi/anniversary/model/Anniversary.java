/*
 * Serializable data holder for one anniversary: ids, a year/month/day date with dateType and
 * leapMonth, display styling through colorStyle, bgStyle and bgImg, and reminder settings. It has
 * no logic beyond getters and setters, and toString renders the object as JSON with Gson.
 * AnniversaryInfo extends it, so a field added here also shows up in that subclass's JSON and Java
 * serialization.
 */
package com.talvotro.welove.rxapi.anniversary.model;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class Anniversary implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * the class; Gson skips it because it is static.
     */
    private static final long serialVersionUID = -9091530460014075752L;

    private long anniversaryId;
    private long userId;
    private int year;
    private int month;
    private int day;
    private int subType;
    private String text;
    private int daysCount;
    private String time;
    private int dateType;
    private int leapMonth;
    private int colorStyle;
    private int bgStyle;
    private String bgImg;
    private int remindType;
    /**
     * The only instance field with an initial value other than the default, so a new instance
     * reports finished until setFinish(false) is called.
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

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call and serializes every non-static, non-transient field;
        // with Gson's default settings, null strings such as text or bgImg are left out of the
        // output.
        return new GsonBuilder().create().toJson(this);
    }
}
