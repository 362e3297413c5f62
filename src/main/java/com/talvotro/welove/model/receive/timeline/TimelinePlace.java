/*
 * Holds a feed's place as a plain serializable bean whose name and two coordinates are set and
 * read independently, with no validation or link between them.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * feed 的地点：名称与经纬度。
 */
public class TimelinePlace implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes;
     * without it Java derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String placeName;
    /**
     * The coordinates are primitive doubles, so an unset one reads as 0.0 rather than null.
     */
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
