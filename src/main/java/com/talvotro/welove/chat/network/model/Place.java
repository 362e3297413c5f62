/*
 * Carries the location part of a server feed: a place name and two coordinates held in private
 * fields with getters and setters; the coordinates start at 0 until set, with no range check.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天列表接口返回的位置信息（Feed.place）。
 */
public class Place {

    private String placeName;
    private double latitude;
    private double longitude;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
