/*
 * Shows one stored place on an AMap map view with a pin and a custom info window, and lets the
 * user open that place in an installed external map app. onCreate binds the views, sets up the
 * toolbar and the map, reads the place and its owner's user id from the intent extras, then adds
 * the marker. The marker title and the info window both build their label by checking which user
 * owns the place. The activity is also the map's LocationSource: the map calls activate to start a
 * one-shot location client, and deactivate (also called from onPause) tears it down. Each MapView
 * lifecycle method is forwarded from the matching activity callback.
 */
package com.talvotro.welove.map.amap;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.net.URISyntaxException;

public class AMapPlaceActivity extends ScreenLockBaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener, LocationSource {

    /**
     * Intent extra keys. onCreate reads all four, and the user id decides whose name labels the
     * pin.
     */
    public static final String BUNDLE_KEY_USER_ID = "user_id";
    public static final String BUNDLE_KEY_LONGITUDE = "longitude";
    public static final String BUNDLE_KEY_LATITUDE = "latitude";
    public static final String BUNDLE_KEY_LOCATION_NAME = "location_name";
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.amapView)
    MapView amapView;
    @BindView(R.id.location_btn)
    ImageView locationBtn;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private MarkerOptions markerOptions;
    /**
     * Id of the user the place belongs to. It is compared with the current user's id to choose
     * between the current user's name and the peer's name.
     */
    private long userId;
    private double longitude;
    private double latitude;
    private String locationName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.amap_place_activity);
        ButterKnife.bind(this);
        initToolbar();

        try {
            // The MapView must receive onCreate with the saved state before initMap calls getMap
            // on it.
            amapView.onCreate(bundle);
            initMap();

            locationBtn.setOnClickListener(view -> startLocating(view));

            Bundle extras = getIntent().getExtras();
            // Missing keys read as Bundle defaults: 0 for the id and coordinates, null for the
            // name.
            userId = extras.getLong(BUNDLE_KEY_USER_ID);
            longitude = extras.getDouble(BUNDLE_KEY_LONGITUDE);
            latitude = extras.getDouble(BUNDLE_KEY_LATITUDE);
            locationName = extras.getString(BUNDLE_KEY_LOCATION_NAME);

            // This runs after initMap because showPositionMarker adds the marker through aMap.
            showPositionMarker(latitude, longitude);
        } catch (NumberFormatException e) {
            WeloveLog.e("", e);
        }
    }

    private void startLocating(View view) {
        // Does something only while the map has activated this source. After deactivate, for
        // example from onPause, locationClient is null and a tap does nothing until activate runs
        // again.
        if (null != locationClient) {
            locationClient.startLocation();
        }
    }

    private void initToolbar() {
        // Title, back action and right action are set only when the toolbar view was bound.
        if (null != toolbar) {
            tvTitle.setText(R.string.str_input_position_title);

            rlBack.setOnClickListener(view -> onBackClick(view));

            tvRight.setText(R.string.str_open_in_map);

            tvRight.setOnClickListener((view) -> openInMap(view));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void openInMap(View view) {
        // findMapApp returns 0, 1 or 2 for the first installed app in its fixed order, and each
        // branch builds a different intent.
        int i = findMapApp();
        if (i == 0) {
            // The stored coordinates are passed unchanged, with zoom level 15.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("androidamap://viewMap?sourceApplication=welove" + "&poiname=" + locationName + "&lat="
                            + latitude + "&lon=" + longitude + "&level=15" + "&dev=0"));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else if (i == 1) {
            // This app receives coordinates run through gcj02_To_Bd09 before they are put into the
            // intent.
            LatLng latLng = gcj02_To_Bd09(latitude, longitude);

            try {
                // Uses the same owner test as showPositionMarker: a matching id selects the
                // current user's name, otherwise the peer's. Here the label is not truncated.
                String nickname = (UserSpaceData.getInstance().getCurUser().getUserId() == userId ? UserSpaceData
                        .getInstance().getCurUser() : UserSpaceData.getInstance().getPeerUser()).getUserName()
                        + " " + ResourceUtil.getStr(R.string.str_position_here);

                // Intent.getIntent parses the intent: URI string, which is why URISyntaxException
                // is caught. If the string is malformed, the trace is printed and nothing
                // launches.
                Intent intent = Intent
                        .getIntent("intent://map/marker?location=" + latLng.latitude + "," + latLng.longitude + "&title="
                                + nickname + "&content=" + locationName + "&src=welove#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // Neither app is installed, so a prompt dialog is shown instead.
            SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
            dialog.setContext(ResourceUtil.getStr(R.string.no_map_avilible));
            dialog.show(getSupportFragmentManager(), "noMapDialog");
        }
    }

    private void initMap() {
        // getMap and the UI setup run only once per activity, while the location style is
        // re-applied on every call.
        if (null == aMap) {
            aMap = amapView.getMap();
            setupMapUi();
        }
        setLocationStyle();
    }

    private void setupMapUi() {
        // Registering this activity as the location source makes the map call activate and
        // deactivate here. The built-in location button and zoom controls are hidden, so
        // locationBtn is the only manual trigger.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);

        // getInfoWindow supplies the whole info window view for every marker.
        aMap.setInfoWindowAdapter(this);
    }

    private void setLocationStyle() {
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.amap_location_marker));
        locationStyle.strokeColor(Color.parseColor("#4c90f9"));
        locationStyle.strokeWidth(2f);
        locationStyle.radiusFillColor(Color.parseColor("#7fccebfc"));

        aMap.setMyLocationStyle(locationStyle);
    }

    private void showPositionMarker(double latitude, double longitude) {
        markerOptions = new MarkerOptions();
        String tmp = (UserSpaceData.getInstance().getCurUser().getUserId() == this.userId ? UserSpaceData.getInstance()
                .getCurUser() : UserSpaceData.getInstance().getPeerUser()).getUserName()
                + " " + ResourceUtil.getStr(R.string.str_position_here);
        // Labels longer than 15 characters are cut to their first 15 plus "...". For example, a
        // 20-character label becomes 18 characters.
        String nickname = tmp.length() > 15 ? tmp.substring(0, 15) + "..." : tmp;

        markerOptions.title(nickname).snippet(locationName);
        markerOptions.position(new LatLng(latitude, longitude));
        // u = 0.5 centres the icon horizontally on the position, and v = 0 places the anchor at
        // the icon's top edge.
        markerOptions.anchor(0.5f, 0);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon_chat_location_pin)));
        // showInfoWindow opens the window immediately, which makes the map call getInfoWindow.
        aMap.addMarker(markerOptions).showInfoWindow();
    }

    private int findMapApp() {
        // The check order sets the preference: if both apps are installed, this one wins and 0 is
        // returned.
        if (ResourceUtil.isAppAvilible(this.getApplicationContext(), "com.autonavi.minimap")) {
            return 0;
        } else if (ResourceUtil.isAppAvilible(this.getApplicationContext(), "com.baidu.BaiduMap")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        amapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amapView.onPause();
        // Stops and releases the location client while paused; locationClient stays null until the
        // map activates the source again.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        amapView.onSaveInstanceState(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        amapView.onDestroy();

        // The client may already be null here if deactivate ran in onPause.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are forwarded only while the map has an active listener. An error code of 0 is
        // treated as success.
        if (null != locationChangedListener && null != aMapLocation) {
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);

                // The camera moves to the stored place, not to the received fix, and then zooms to
                // level 16.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            } else {
                // Builds a log line from the error code and the error info reported by the
                // location client.
                String errorText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errorText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // The client is created only when none exists. With setOnceLocation(true), each
        // startLocation yields one fix, so locationBtn restarts it to get another.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);

            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        // Clearing the field lets the next activate build a fresh client.
        locationClient = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for each request. Because this returns the full window,
        // getInfoContents returning null is never needed.
        View view = this.getLayoutInflater().inflate(R.layout.location_info, null);
        fillInfoWindow(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void fillInfoWindow(Marker marker, View view) {
        TextView nickNameTextView = (TextView) view.findViewById(R.id.position_username);

        // Builds the same label as the marker title, truncated the same way. The text comes from
        // this activity's owner fields, not from the marker argument.
        String nickname = (UserSpaceData.getInstance().getCurUser().getUserId() == this.userId ? UserSpaceData.getInstance()
                .getCurUser() : UserSpaceData.getInstance().getPeerUser()).getUserName()
                + " " + ResourceUtil.getStr(R.string.str_position_here);
        String tmp = nickname.length() > 15 ? nickname.substring(0, 15) + "..." : nickname;

        nickNameTextView.setText(tmp);

        TextView locationTextView = (TextView) view.findViewById(R.id.place_name_info);
        locationTextView.setText(locationName);
    }

    /**
     * Treats longitude and latitude as x and y. It adjusts the radius and angle by small sine and
     * cosine terms, then adds fixed offsets. Input is latitude first, and the result is a
     * LatLng(latitude, longitude).
     */
    public LatLng gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * No work is done when the map finishes loading.
     */
    @Override
    public void onMapLoaded() {

    }
}
