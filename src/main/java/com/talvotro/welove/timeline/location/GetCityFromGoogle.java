package com.talvotro.welove.timeline.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.model.receive.GoogleLocationNameReceive;

/**
 * Reads the last known device location at construction; the resolved place name arrives through
 * RequestCallback, with the queried Location passed as extra, and goes to the listener given to
 * the constructor.
 */
public class GetCityFromGoogle implements RequestCallback {


    private Context context;
    private LocationResultListener listener;
    private Location lastLocation;

    public GetCityFromGoogle(Context context, LocationResultListener listener) {
        this.context = context;
        this.listener = listener;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // With an empty Criteria and enabledOnly false, a provider is chosen even if it is turned
        // off, so its cached fix may be old or null.
        String bestProvider = locationManager.getBestProvider(new Criteria(), false);

        lastLocation = locationManager.getLastKnownLocation(bestProvider);

        // Falls back to the network provider's cached fix. lastLocation can still be null after
        // this.
        if (lastLocation == null) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

    }


    @Override
    public void onRequestSucceed(BaseReceive msg, int id, Object extra) {
        GoogleLocationNameReceive receiveData = (GoogleLocationNameReceive) msg;
        // extra must be the Location used for the request; the coordinate fallback and the
        // callback both read it.
        Location location = (Location) extra;

        if (receiveData == null) {
            if (listener != null) {
                // Code 2 means the network lookup failed, here and in both failure callbacks
                // below.
                listener.onLocationFailed(2);
            }
        } else {
            String cityToShow = receiveData.getAddress();

            if(cityToShow == null || "".equals(cityToShow)){
                // Without an address, shows the prefix plus coordinates rounded to two places,
                // e.g. 39.9087, 116.3975 gives "思念你 39.91,116.4"; parseDouble drops the trailing
                // zero. String.format uses Locale.US, so the decimal separator is always a point.
                cityToShow = "思念你 " + Double.parseDouble(String.format(Locale.US, "%.2f", location.getLatitude()))
                        + "," + Double.parseDouble(String.format(Locale.US, "%.2f", location.getLongitude()));
            }

            if (listener != null) {
                listener.onCityResolved(cityToShow, location.getLongitude(), location.getLatitude());
            }
        }

    }

    @Override
    public void onRequestFailed(BaseReceive msg, int id, Object extra) {
        if (listener != null) {
            listener.onLocationFailed(2);
        }
    }

    @Override
    public void onNetworkUnavailable(int msgId, int id, Object extra) {
        if (listener != null) {
            listener.onLocationFailed(2);
        }
    }
}
