/*
 * Sends the device's longitude and latitude plus an optional fields string. The caller sets these,
 * and the base request then subscribes to the Observable built here, with no progress dialog, no
 * caching and cancelling allowed.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 上报当前经纬度，发往 v1/geo/location；fields 为空时服务端返回默认字段。
 */
public class GeoLocationReq extends BaseRequest {

    /**
     * Both coordinates default to 0.0, so an unset request reports the point at longitude 0,
     * latitude 0.
     */
    private double longitude;
    private double latitude;
    private String fields;

    public GeoLocationReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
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

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public Observable getObservable() {
        // Longitude goes first and latitude second; this order must match the parameters of
        // getGeoLocation.
        return RetrofitFactory.getRetrofit().create(CoverApiService.class)
                .getGeoLocation(getLongitude(), getLatitude(), getFields());
    }
}
