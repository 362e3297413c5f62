/*
 * Carries a place name, longitude, latitude and an other_place int between JSON and fields,
 * building on FeedPacket's base keys. Parsing fills the base fields first, and serialization
 * appends to the base object.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAttachment extends FeedPacket {

    private String placeName;
    private double longitude;
    private double latitude;
    private int otherPlace;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getOtherPlace() {
        return otherPlace;
    }

    public void setOtherPlace(int otherPlace) {
        this.otherPlace = otherPlace;
    }

    public LocationAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.placeName = jsonObj.optString("place_name", null);
        // Coordinates default to 0 when they are absent or not numeric, so a position of 0,0 looks
        // the same as a missing one.
        this.longitude = jsonObj.optDouble("longitude", 0);
        this.latitude = jsonObj.optDouble("latitude", 0);
        this.otherPlace = jsonObj.optInt("other_place");

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // There is no null check here. In org.json, put with a null value removes the key, so
            // a null placeName is simply left out.
            jsonObj.put("place_name", placeName);
            // A NaN or infinite coordinate makes put throw JSONException. The catch logs it, and
            // the later keys such as other_place stay unwritten.
            jsonObj.put("longitude", longitude);
            jsonObj.put("latitude", latitude);
            jsonObj.put("other_place", otherPlace);

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
