/*
 * Requests a single high-accuracy AMap fix as soon as the object is constructed, then turns that
 * fix into a place name. onLocationChanged starts an asynchronous reverse-geocode for a fix whose
 * error code is 0, then destroys the location client, so only the first fix is used.
 * onRegeocodeSearched later picks the city, or the province if the city is empty, and passes it to
 * listener with the coordinates of the query. A null fix reports failure code 3, and a geocode
 * result code other than 1000 reports code 2.
 */
package com.talvotro.welove.timeline.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Asks AMap for one location fix, then reverse-geocodes it into a city name reported through
 * listener. Callbacks go to listener only, the one given to the constructor.
 */
public class GetCityFromAMap implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LocationResultListener listener;
    private GeocodeSearch geocodeSearch;

    public GetCityFromAMap(Context context, LocationResultListener listener) {
        this.listener = listener;
        locationClient = new AMapLocationClient(context);

        locationClient.setLocationListener(this);

        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        // This call comes after setOnceLocation(false), so the option applied at the next line
        // asks for a single fix.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);


        // geocodeSearch and its listener are set up before startLocation, so they are already
        // assigned when onLocationChanged queries them.
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
        locationClient.startLocation();
    }

    /**
     * Nulling the client after destroying it makes later calls do nothing, so calling this twice
     * does no harm.
     */
    public void stopLocating(){
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        if(null == location){
            if (listener != null) {
                listener.onLocationFailed(3);
            }
        }else {
            // A fix with a non-zero error code, or no listener, starts no geocode, and listener
            // receives no callback at all.
            if (location.getErrorCode() == 0 && listener != null) {
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());

                // The fix's own coordinates travel inside the query; onRegeocodeSearched reads
                // them back from the query's point.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
        // This runs on every callback, whether or not it succeeded, so the client is gone before
        // the geocode result arrives.
        stopLocating();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // Only rCode 1000 (AMap success) can resolve a city. Codes 27 and 32 and all others show a message, and
        // listener is told of the failure with code 2.
        if (rCode == 1000) {
            // When the code is 1000 but the address is missing, only the message is shown;
            // listener gets no failure callback, because that is sent only for codes other than
            // 1000.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (listener != null) {

                    String cityToShow = "";

                    // For example, an empty city and a non-empty province report the province;
                    // when both are null or empty, cityToShow stays "".
                    if(result.getRegeocodeAddress().getCity() != null && !"".equals(result.getRegeocodeAddress().getCity())){
                        cityToShow = result.getRegeocodeAddress().getCity();
                    }else if(result.getRegeocodeAddress().getProvince() != null && !"".equals(result.getRegeocodeAddress().getProvince())){
                        cityToShow = result.getRegeocodeAddress().getProvince();
                    }

                    if (cityToShow != null && !"".equals(cityToShow)) {
                        // Longitude comes before latitude here, in the order that onCityResolved
                        // declares.
                        listener.onCityResolved(cityToShow, result.getRegeocodeQuery().getPoint().getLongitude(), result.getRegeocodeQuery().getPoint().getLatitude());
                    } else {
                        ResourceUtil.showMsg(R.string.no_result);
                    }
                }
            } else {
                ResourceUtil.showMsg(R.string.no_result);
            }
        } else if (rCode == 27) {
            ResourceUtil.showMsg(R.string.network_disconnect_tip);
        } else if (rCode == 32) {
            ResourceUtil.showMsg(R.string.error_key);
        } else {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.error_other) + rCode);
        }
        if (rCode != 1000 && listener != null) {
            listener.onLocationFailed(2);
        }

    }

    /**
     * Required by OnGeocodeSearchListener; this class only sends reverse-geocode queries, so
     * forward results are never expected.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
