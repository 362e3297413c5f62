/*
 * Plain holder for one place row: a point, a name, an optional address, a selected flag and an int
 * type. LocationAdapter uses the type to choose the layout (1 means disabled) and fills text only
 * for type 0. Unset fields default to null, false and 0.
 */
package com.talvotro.welove.map.amap.poi;

import com.amap.api.services.core.LatLonPoint;

public class LocationItem {
    private LatLonPoint point;
    private String name;
    private String address;
    private boolean selected;
    private int type;

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
