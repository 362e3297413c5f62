// Stand-in for the AMap SDK (com.amap.api, not served by the registry; its map renderer, positioning
// and web services can't run or be reached here). The address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String province;
    private final String city;
    private final List<PoiItem> pois;
    private final List<BusinessArea> businessAreas;

    public RegeocodeAddress(String formatAddress, String province, String city, List<PoiItem> pois,
                            List<BusinessArea> businessAreas) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.pois = pois;
        this.businessAreas = businessAreas;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }
}
