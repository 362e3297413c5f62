/*
 * Lets the user pick a place for a timeline entry on an AMap map. Setting this class as the map's
 * location source and turning on the my-location layer leads the map to call activate, which
 * starts a high-accuracy location client. Each fix is drawn on the map and moves the camera.
 * Whenever the camera stops, its centre is reverse-geocoded, and onRegeocodeSearched rebuilds
 * locationItems as one type-1 row followed by one row per returned point of interest. Tapping a
 * row of type 0 finishes with its name and coordinates under result code 12; tapping any other
 * type finishes with code 13 and no extras.
 */
package com.talvotro.welove.map.amap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.map.amap.poi.LocationAdapter;
import com.talvotro.welove.map.amap.poi.LocationItem;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

public class AMapForTimelineActivity extends ScreenLockBaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Bundle keys for the picked place's name, longitude and latitude, filled only for result code
     * 12.
     */
    public static final String INTENT_KEY_LOCATION_NAME = "location_name";
    public static final String INTENT_KEY_LONGITUDE = "longitude";
    public static final String INTENT_KEY_LATITUDE = "latitude";
    public static final int RESULT_CODE_SET_TIMELINE_LOCATION = 12;
    public static final int RESULT_CODE_DELETE_TIMELINE_LOCATION = 13;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LocationAdapter adapter;
    private List<LocationItem> locationItems;
    private GeocodeSearch geocodeSearch;
    /**
     * Number of successful fixes since the last reset. At 0 a fix zooms the map to level 16, at 1
     * it recentres on the fix, and higher values leave the camera alone. The my-location button
     * resets it to 1 so that its next fix recentres the map.
     */
    private int locateCount = 0;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.amapView)
    MapView amapView;
    @BindView(R.id.my_location)
    ImageView myLocation;
    @BindView(R.id.center_point)
    LinearLayout centerPoint;
    @BindView(R.id.location_list_rv)
    XRecyclerView locationListRv;
    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.amap_activity);
        ButterKnife.bind(this);

        initTitleBar();

        // The MapView is given the saved state before initMap asks it for its map.
        amapView.onCreate(bundle);
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while locationClient is null, for example after deactivate has run
                // in onPause.
                if (locationClient != null) {
                    locateCount = 1;
                    locationClient.startLocation();
                }
            }
        });
        initMap();
        initLocationList();
    }

    private void initTitleBar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_input_position_title);
            // The back area behaves like the system back key, leaving without setting a result.
            rlBack.setOnClickListener(view -> onBackClick(view));
            tvRight.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }



    private void initMap() {
        // The map UI and listeners are set up only once, while the style and geocoder are rebuilt
        // on every call.
        if (aMap == null) {
            aMap = amapView.getMap();
            setupMapUi();
        }
        setLocationStyle();
        initGeocodeSearch();
    }

    private void initLocationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(locationListRv.getContext(), LinearLayoutManager.VERTICAL, false);
        locationListRv.setLayoutManager(layoutManager);

        locationItems = new ArrayList<>();
        adapter = new LocationAdapter(this, locationItems);
        locationListRv.setAdapter(adapter);
        // Only tapping is used here; pull-to-refresh is switched off.
        locationListRv.setPullRefreshEnabled(false);
        adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (locationItems == null && locationItems.size() < 1) {
                    return;
                }
                // the list position is shifted by one for the header row
                LocationItem item = locationItems.get(position - 1 <= 0 ? 0 : position - 1);
                if (item.getType() == 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(INTENT_KEY_LOCATION_NAME, item.getName());
                    // getPoint is used only for type-0 rows, and the code expects it to be
                    // non-null there.
                    bundle.putDouble(INTENT_KEY_LONGITUDE, item.getPoint().getLongitude());
                    bundle.putDouble(INTENT_KEY_LATITUDE, item.getPoint().getLatitude());
                    intent.putExtras(bundle);
                    setResult(RESULT_CODE_SET_TIMELINE_LOCATION, intent);
                    finish();
                } else {
                    setResult(RESULT_CODE_DELETE_TIMELINE_LOCATION, new Intent());
                    finish();
                }
            }
        });
    }

    private void setupMapUi() {
        // The source has to be set before my-location is enabled, so that activation reaches this
        // class.
        aMap.setLocationSource(this);

         // The built-in button and zoom controls are hidden; the myLocation view replaces the
         // button.
         aMap.getUiSettings().setMyLocationButtonEnabled(false);
         aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
        // Camera callbacks drive the reverse geocoding in onCameraChangeFinish.
        aMap.setOnCameraChangeListener(this);
    }

    private void setLocationStyle() {
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.amap_location_marker));
        // Stroke and fill colours of the accuracy circle drawn around the location icon.
        locationStyle.strokeColor(Color.parseColor("#4c90f9"));
        locationStyle.strokeWidth(2f);
        locationStyle.radiusFillColor(Color.parseColor("#7fccebfc"));
        aMap.setMyLocationStyle(locationStyle);
    }

    private void initGeocodeSearch() {
        // Both forward and reverse search results come back to this activity through its
        // OnGeocodeSearchListener methods.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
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
        // Stops and discards the location client while paused, so no fixes arrive in the
        // background.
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

        // The client is usually already null here, because onPause ran deactivate first.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onLocationChanged");
        }

        // Fixes that arrive after deactivate has cleared the listener are dropped, and so are null
        // locations.
        if (locationChangedListener != null && aMapLocation != null) {
            // Error code 0 means success. The fix is handed to the map so that it draws the
            // my-location icon.
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);

                if (locateCount == 0) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                }

                if (locateCount == 1) {
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                    aMap.moveCamera(cameraUpdate);
                }
                // Counts only successful fixes, so a failed fix never changes the zoom-or-recentre
                // choice.
                locateCount++;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("定位失败");
                // The log entry carries both the numeric code and the SDK's error text.
                builder.append("," + aMapLocation.getErrorCode());
                builder.append(": ").append(aMapLocation.getErrorInfo());
                WeloveLog.e(builder.toString());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is created and started only when
        // none exists.
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore any fix still in flight.
        locationChangedListener = null;

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        // Nulling the client lets the next activate build a fresh one and makes the my-location
        // button inert until then.
        locationClient = null;
        if (simpleProgress != null) {
            simpleProgress.setVisibility(View.GONE);
        }
    }


    /**
     * 地址转坐标
     */
    public void getLatlon(final String name, String cityName) {
        GeocodeQuery query = new GeocodeQuery(name, cityName);
        //  异步地理编码请求
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 坐标转地址
     */
    public void getAddress(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // 200 is the search radius around the point, and "autonavi" names the coordinate system of
        // the given point. The result arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        //  地址查询
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        // 1000 is handled as success. In that case a message is shown only when the address list
        // is null or empty.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
            } else {
                ResourceUtil.showMsg(R.string.no_result);
            }
        } else if (rCode == 1002) {
            ResourceUtil.showMsg(R.string.error_key);
        } else if (rCode == 1802 || rCode == 1804 || rCode == 1806) {
            ResourceUtil.showMsg(R.string.network_disconnect_tip);
        } else {
            // Any other code is shown after the generic error text, so code 1901 would read as
            // that text followed by "1901".
            ResourceUtil.showMsg(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // The list is rebuilt from scratch on each result instead of being appended to.
                // Example: three POIs give four items, with the type-1 row at index 0.
                locationItems.clear();

                LocationItem locationItem = new LocationItem();
                // The type-1 row always comes first, and tapping it finishes with the delete code.
                locationItem.setType(1);
                locationItems.add(locationItem);

                List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                // With no POIs the list holds only the delete row, and the adapter is still
                // notified so the old rows leave the screen.
                if (poiItems != null) {
                    for (PoiItem item : poiItems) {
                        locationItem = new LocationItem();
                        locationItem.setPoint(item.getLatLonPoint());
                        locationItem.setName(item.getTitle());
                        locationItem.setAddress(item.getSnippet());
                        // Every point of interest starts out unselected.
                        locationItem.setSelected(false);
                        locationItems.add(locationItem);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                ResourceUtil.showMsg(R.string.no_result);
            }
        } else if (rCode == 1002) {
            ResourceUtil.showMsg(R.string.error_key);
        } else if (rCode == 1802 || rCode == 1804 || rCode == 1806) {
            ResourceUtil.showMsg(R.string.network_disconnect_tip);
        } else {
            ResourceUtil.showMsg(getString(R.string.error_other) + rCode);
        }
        // The progress bar is hidden whatever the result code.
        if (simpleProgress != null) {
            simpleProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onCameraChange");
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every time the camera stops, the centre is reverse-geocoded, including after camera
        // moves made by onLocationChanged. The list therefore follows whatever point sits at the
        // map's centre.
        getAddress(cameraPosition.target.latitude, cameraPosition.target.longitude);

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onCameraChangeFinish");
        }
    }
}
