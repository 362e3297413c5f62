/*
 * Holds a location message for a chat row, tagged with the location item type; the constructor
 * stores the place name, coordinates and flag as passed, with no range check on latitude or
 * longitude.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 位置消息：地点名、经纬度，otherPlace 是服务端给的标记，原样保存。
 */
public class Location extends BaseModel {

    public String title;
    public double latitude;
    public double longitude;
    public int otherPlace;

    public Location(String title, double latitude, double longitude, int otherPlace) {
        super(ItemTypeDef.TYPE_LOCATION);
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.otherPlace = otherPlace;
    }

}
