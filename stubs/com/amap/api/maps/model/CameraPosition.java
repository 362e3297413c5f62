// Stand-in for the AMap SDK (com.amap.api, not served by the registry; its map renderer, positioning
// and web services can't run or be reached here). Where the map's camera looks: its target and zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
