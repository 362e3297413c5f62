/*
 * Location request on ApiRequest that holds the place picked on the map. The coordinates are
 * doubles with no range check, so callers must keep latitude within -90 to 90 and longitude within
 * -180 to 180.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.request.ApiRequest;

/**
 * 地图上选定的位置：名称、经纬度与是否“去过的地方”（otherPlace）。
 */
public class UGCPositionSend extends ApiRequest {

    private String placeName;
    private double latitude;
    private double longitude;
    /**
     * otherPlace is an int flag rather than a boolean, and it reads 0 when unset.
     */
    private int otherPlace;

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

    public int getOtherPlace() {
        return otherPlace;
    }

    public void setOtherPlace(int otherPlace) {
        this.otherPlace = otherPlace;
    }
}
