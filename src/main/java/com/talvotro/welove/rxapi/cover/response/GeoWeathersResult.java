/*
 * Response holding one list of Weather entries covering both places; the list is null when the
 * reply leaves it out.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 双方所在地的天气。
 */
public class GeoWeathersResult extends BaseResponse {

    private List<Weather> weathers;

    public List<Weather> getWeathers() {
        return weathers;
    }

    public void setWeathers(List<Weather> weathers) {
        this.weathers = weathers;
    }
}
