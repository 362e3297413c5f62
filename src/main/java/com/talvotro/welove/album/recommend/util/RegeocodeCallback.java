/*
 * Ties a reverse-geocoding listener to a value fixed at construction, so a reply can be matched to
 * the request that caused it. Subclasses implement the search callbacks and read the value through
 * getValue().
 */
package com.talvotro.welove.album.recommend.util;

import com.amap.api.services.geocoder.GeocodeSearch;

/**
 * 逆地理编码回调，带上发起查询时的一个值（例如照片组的 flag），回调里用 getValue() 取回。
 */
public abstract class RegeocodeCallback<T> implements GeocodeSearch.OnGeocodeSearchListener {
    private final T value;

    public RegeocodeCallback(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
