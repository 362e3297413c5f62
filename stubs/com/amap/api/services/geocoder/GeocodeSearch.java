// Stand-in for the AMap SDK (com.amap.api, not served by the registry; its map renderer, positioning
// and web services can't run or be reached here). AMap's geocoding web service can't be reached; the searches run on Android's own Geocoder on a
// worker thread and answer the listener on the main thread, with CODE_AMAP_SUCCESS, or with
// CODE_AMAP_CLIENT_IO_EXCEPTION when the device has no geocoder or it failed; a point without an address
// answers CODE_AMAP_SUCCESS with no address (each caller's "nothing found"). A point's address gives
// the format address (its lines), province, city and, from its sub-locality, a business area; there
// is no place search here, so the nearby places list is empty.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    /** Coordinate types of a query. */
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread("amap-regeocode") {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    result = new RegeocodeResult(query, reverse(query));
                } catch (IOException e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final RegeocodeResult answer = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGeocodeSearchListener l = listener;
                        if (l != null) {
                            l.onRegeocodeSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread("amap-geocode") {
            @Override
            public void run() {
                GeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    result = new GeocodeResult(query, forward(query));
                } catch (IOException e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final GeocodeResult answer = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGeocodeSearchListener l = listener;
                        if (l != null) {
                            l.onGeocodeSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    private Geocoder geocoder() throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no geocoder on this device");
        }
        return new Geocoder(context, Locale.CHINA);
    }

    private static String lines(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                sb.append(address.getAddressLine(i));
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    @SuppressWarnings("deprecation")
    private RegeocodeAddress reverse(RegeocodeQuery query) throws IOException {
        // Only the point is read. AMap also uses the query's radius and converts GPS coordinates
        // to its own.
        LatLonPoint point = query.getPoint();
        List<Address> addresses = geocoder().getFromLocation(point.getLatitude(), point.getLongitude(), 1);
        List<BusinessArea> areas = new ArrayList<>();
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        if (address.getSubLocality() != null) {
            // The area's center is the queried point, not the area's own center that AMap gives.
            areas.add(new BusinessArea(address.getSubLocality(), point));
        }
        return new RegeocodeAddress(lines(address), address.getAdminArea(), address.getLocality(),
                new ArrayList<PoiItem>(), areas);
    }

    @SuppressWarnings("deprecation")
    private List<GeocodeAddress> forward(GeocodeQuery query) throws IOException {
        // The city is prefixed to the name instead of limiting the search to that city as AMap
        // does.
        String name = query.getCity() != null && !query.getCity().isEmpty()
                ? query.getCity() + query.getLocationName() : query.getLocationName();
        List<Address> addresses = geocoder().getFromLocationName(name, 10);
        List<GeocodeAddress> found = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                found.add(new GeocodeAddress(lines(address), new LatLonPoint(address.getLatitude(), address.getLongitude())));
            }
        }
        return found;
    }
}
