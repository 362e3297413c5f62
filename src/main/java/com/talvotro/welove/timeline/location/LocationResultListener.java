/*
 * Receives the outcome of a location lookup: a failure code, or a place name with its longitude
 * and latitude.
 */
package com.talvotro.welove.timeline.location;

public interface LocationResultListener {
    void onLocationFailed(int xcode);
    void onCityResolved(String cityName, double lon, double lat);
}
