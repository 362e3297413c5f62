/*
 * Lets the user pick a place on an AMap map and hands it back to the calling activity as a result.
 * Location fixes arrive in onLocationChanged, which feeds the map's location dot and moves the
 * camera on the early fixes. Each finished camera move starts a reverse geocode of the map centre,
 * and onRegeocodeSearched rebuilds the shared place list, selects its first entry and copies it
 * into position. Tapping a list entry overwrites position; the send button is enabled only while
 * position has a place name. locateCount links these steps: it decides the camera move for each
 * fix and how long currentAddress, the reference for the other-place flag, keeps being updated.
 */
package com.talvotro.welove.map.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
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
import com.talvotro.welove.model.send.feeds.UGCPositionSend;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own location listener, camera listener, location source and geocode
 * listener, so every map, location and search callback arrives on this one instance and shares its
 * fields.
 */
public class AMapActivity extends ScreenLockBaseActivity
        implements AMapLocationListener, AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Tag for the logcat lines written by logInfo.
     */
    private static final String TAG = AMapActivity.class.getSimpleName();

    /**
     * Bundle keys under which onSendClick returns the chosen place; the caller must read the
     * result with these same keys.
     */
    public static final String INTENT_KEY_LATITUDE = "latitude";
    public static final String INTENT_KEY_LONGITUDE = "longitude";
    public static final String INTENT_KEY_OTHER_PLACE = "other_place";
    public static final String INTENT_KEY_LOCATION_NAME = "location_name";

    /**
     * Result code given to setResult when a place is sent; if the user leaves without sending, the
     * activity finishes with the default canceled result.
     */
    public static final int BAIDU_MAP_RESULT_CODE = 12;

    /**
     * Views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.center_point)
    LinearLayout centerPoint;

    @BindView(R.id.location_list_rv)
    XRecyclerView locationListRv;

    @BindView(R.id.amapView)
    MapView amapView;

    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;

    @BindView(R.id.my_location)
    ImageView myLocation;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * Fetched once from amapView in initMap; every camera move and map setting goes through it.
     */
    private AMap aMap;
    private LocationAdapter placeAdapter;
    /**
     * Set by the map through activate and cleared in deactivate; while it is null,
     * onLocationChanged drops every fix.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so it exists only between
     * those two calls.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private GeocodeSearch geocodeSearch;
    /**
     * Formatted address from reverse geocodes that finish while locateCount is at most 2; it is
     * the reference that decides the other-place flag.
     */
    private String currentAddress;
    /**
     * The same list instance is handed to the adapter and is changed in place, so it must not be
     * reassigned after initLocationList.
     */
    private List<LocationItem> placeItems;
    /**
     * Counts successful fixes: 0 means no fix yet, and the button handler resets it to 1 so the
     * next fix recenters the camera.
     */
    private int locateCount = 0;

    /**
     * Place that will be returned; its name stays null until a list entry is applied, and
     * onSendClick sets the field to null.
     */
    private UGCPositionSend position = new UGCPositionSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_activity);

        // Binding must come first, since initToolbar and the send-status update read the injected
        // views.
        ButterKnife.bind(this);
        initToolbar();

        // 此方法必须重写
        amapView.onCreate(savedInstanceState);

        myLocation.setOnClickListener(this::onMyLocationClick);

        // Starts with send disabled, because position has no place name yet.
        updateSendTextStatus();

        // Runs after amapView.onCreate, so getMap works on a created view.
        initMap();

        // The list stays empty until the first reverse geocode result arrives.
        initLocationList();
    }

    /**
     * Does nothing while locationClient is null, which is the case after deactivate until the map
     * calls activate again.
     */
    private void onMyLocationClick(View view) {
        if (null != locationClient) {
            // Value 1 makes onLocationChanged move the camera to the next successful fix instead
            // of zooming.
            locateCount = 1;
            locationClient.startLocation();
        }
    }

    private void initToolbar() {
        // Title and click handlers are wired only when the toolbar is present;
        // updateSendTextStatus still reads tvRight either way.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_input_position_title);
            rlBack.setOnClickListener(this::onBackClick);
            tvRight.setText(R.string.str_send);
            tvRight.setOnClickListener(this::onSendClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Sends only when a place name exists, which matches the enabled state set by
     * updateSendTextStatus.
     */
    private void onSendClick(View view) {
        if (null != position && null != position.getPlaceName()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_LOCATION_NAME, position.getPlaceName());
            bundle.putDouble(INTENT_KEY_LONGITUDE, position.getLongitude());
            bundle.putDouble(INTENT_KEY_LATITUDE, position.getLatitude());
            bundle.putInt(INTENT_KEY_OTHER_PLACE, position.getOtherPlace());
            intent.putExtras(bundle);
            setResult(BAIDU_MAP_RESULT_CODE, intent);

            // With position null, applyPlaceToPosition returns early and updateSendTextStatus
            // disables send, so later callbacks cannot change the result before the activity
            // closes.
            position = null;

            finish();
        }

    }

    /**
     * Called after every list tap and every reverse geocode result, so the button always reflects
     * whether position has a name.
     */
    public void updateSendTextStatus() {
        if (null != position && null != position.getPlaceName()) {
            tvRight.setEnabled(true);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.white));
        } else {
            tvRight.setEnabled(false);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));
        }
    }

    private void initMap() {
        // The map is fetched and configured only once; the style and the geocode search are
        // rebuilt on every call.
        if (null == aMap) {
            aMap = amapView.getMap();
            configureMap();
        }
        applyLocationStyle();
        initGeocodeSearch();
    }

    private void initLocationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(locationListRv.getContext(), LinearLayoutManager.VERTICAL, false);
        locationListRv.setLayoutManager(layoutManager);
        placeItems = new ArrayList<>();
        placeAdapter = new LocationAdapter(this, placeItems);
        locationListRv.setAdapter(placeAdapter);
        // Only pull-to-refresh is turned off; the list is refilled by reverse geocoding, not by
        // the user.
        locationListRv.setPullRefreshEnabled(false);

        placeAdapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks on an empty list are ignored, so the get below always has an entry to
                // read.
                if (placeItems == null || placeItems.size() < 1) {
                    return;
                }

                // Clearing every flag first keeps exactly one entry selected.
                for (LocationItem item : placeItems) {
                    item.setSelected(false);
                }

                // the list position is shifted by one against the data index
                LocationItem locationItem = placeItems.get(position - 1 > 0 ? position - 1 : 0);
                // With that shift, clicked position 3 selects placeItems index 2, while positions
                // 1 and 0 both select index 0.
                locationItem.setSelected(true);
                placeAdapter.notifyDataSetChanged();
                // Overwrites the name and coordinates in position; the other-place flag keeps the
                // value set by the last reverse geocode.
                applyPlaceToPosition(locationItem);

                updateSendTextStatus();
            }
        });
    }


    private void configureMap() {
        // Registering this activity as location source makes the map call activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);

        // Every finished camera move triggers a reverse geocode of the new centre through
        // onCameraChangeFinish.
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Replaces the default location dot with the app marker and a tinted accuracy circle.
     */
    private void applyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.amap_location_marker));
        myLocationStyle.strokeColor(Color.parseColor("#4c90f9"));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(2);//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(Color.parseColor("#7fccebfc"));//设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void initGeocodeSearch() {
        // Results of both forward and reverse searches come back to this activity's two geocode
        // callbacks.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded to it; the same holds for pause, save and
        // destroy below.
        amapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amapView.onPause();
        // Stops and destroys the location client whenever the activity leaves the foreground; the
        // next activate builds a new one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        amapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        amapView.onDestroy();
        // After onPause has run deactivate, the client is usually already null here.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onLocationChanged");
        }
        // Fixes are dropped once deactivate has cleared the listener, and null locations are
        // dropped too.
        if (null == locationChangedListener || null == aMapLocation) {
            return;
        }
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            locationChangedListener.onLocationChanged(aMapLocation);
            // First successful fix: zoom to level 16 around the current centre; the move then
            // triggers a reverse geocode.
            if (locateCount == 0) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
            // Second successful fix, or the first after the my-location button: recenter on the
            // fix, which also reverse geocodes it.
            if (locateCount == 1) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
            }
            // Only successes are counted, so failed fixes never advance the camera logic; once
            // locateCount is past 1, later fixes only update the dot.
            locateCount++;
        } else {
            // Failed fixes are only logged with their code and info; the camera and list stay as
            // they are.
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            WeloveLog.e(errText);
        }
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // If a client already exists, only the listener is replaced and location is not restarted.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();

            // 设置定位监听
            locationClient.setLocationListener(this);

            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any fix still in flight return early in
        // onLocationChanged.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

        if (simpleProgress != null) {
            simpleProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Starts a forward search of a name within a city; its result only produces messages in
     * onGeocodeSearched.
     */
    public void getLatlon(String name, String city) {

        GeocodeQuery query = new GeocodeQuery(name, city);
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步请求地址转换经纬度坐标Name属性
    }

    public void getAddress(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Called for every finished camera move; the result arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步反序列化坐标点地址
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // A successful forward search with addresses does nothing further; only an empty result
        // shows a message.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                    || geocodeResult.getGeocodeAddressList().size() <= 0) {
                ResourceUtil.showMsg(R.string.no_result);
            }
        } else if (rCode == 1002) {
            ResourceUtil.showMsg(R.string.error_key);
        } else if (rCode == 1802 || rCode == 1804 || rCode == 1806) {
            ResourceUtil.showMsg(R.string.network_disconnect_tip);
        } else {
            ResourceUtil.showMsg(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // Example: the first fixes reverse geocode to address X, which is stored; once the
                // user's later moves push locateCount past 2, dragging to Y leaves currentAddress
                // at X.
                if (locateCount <= 2) {
                    currentAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                }
                // The list is rebuilt on each result: its first entry is the queried point, named
                // by the formatted address and selected.
                placeItems.clear();
                LocationItem locationItem = new LocationItem();
                locationItem.setPoint(regeocodeResult.getRegeocodeQuery().getPoint());
                locationItem.setName(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                locationItem.setSelected(true);
                placeItems.add(locationItem);
                // The map centre replaces whatever list entry the user tapped before this camera
                // move.
                applyPlaceToPosition(locationItem);

                // POIs are appended unselected, with the title as name and the snippet as address;
                // the adapter is notified only inside this non-null branch.
                List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
                if (poiItems != null) {
                    for (PoiItem item : poiItems) {
                        LocationItem locationItem1 = new LocationItem();
                        locationItem1.setPoint(item.getLatLonPoint());
                        locationItem1.setName(item.getTitle());
                        locationItem1.setAddress(item.getSnippet());
                        locationItem1.setSelected(false);
                        placeItems.add(locationItem1);
                    }
                    placeAdapter.notifyDataSetChanged();
                }
                // Flag 0 when the stored address X equals the name of any entry in the new list
                // (always true if X is this result's formatted address), else 1.
                if (null != position && containsAddress(currentAddress, placeItems)) {
                    position.setOtherPlace(0);
                } else if (null != position) {
                    position.setOtherPlace(1);
                }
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
        // The spinner is hidden and the send state refreshed after every result, errors included.
        if (simpleProgress != null) {
            simpleProgress.setVisibility(View.GONE);
        }

        updateSendTextStatus();
    }

    /**
     * Exact, case-sensitive match of the address against each entry name; returns false for a null
     * address or a null or empty list.
     */
    private boolean containsAddress(String currentAddress, List<LocationItem> placeItems) {
        if (currentAddress == null || placeItems == null || placeItems.size() == 0) {
            return false;
        }

        boolean contains = false;

        for (LocationItem item : placeItems) {
            if (currentAddress.equals(item.getName())) {
                contains = true;
                break;
            }
        }


        return contains;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onCameraChange");
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Uses the camera target, the map centre under the centre marker, as the point to reverse
        // geocode.
        getAddress(cameraPosition.target.latitude, cameraPosition.target.longitude);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onCameraChangeFinish");
        }
    }

    /**
     * Example: name "A" with address "B" gives place name "A, B"; a null address gives just "A".
     */
    private void applyPlaceToPosition(LocationItem locationItem) {
        if (null == position) {
            return;
        }
        // Assumes the item has a point; a null point throws here.
        position.setLatitude(locationItem.getPoint().getLatitude());
        position.setLongitude(locationItem.getPoint().getLongitude());

        StringBuilder sb = new StringBuilder();
        sb.append(locationItem.getName());
        if (null != locationItem.getAddress()) {
            sb.append(", ").append(locationItem.getAddress());
        }

        position.setPlaceName(sb.toString());
    }

    /**
     * 展示错误信息
     *
     * @param rCode 错误码
     */
    public static void showerror(Context context, int rCode) {
        // Each known code throws an AMapException carrying its message, and the catch below turns
        // it into a toast plus a log entry; the throw is only a way to route the message there.
        try {
            if (rCode == 2100) {
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            } else if (rCode == 2101) {
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");

            } else if (rCode == 4000) {
                throw new AMapException("短串分享认证失败");
            } else if (rCode == 4001) {
                throw new AMapException("短串请求失败");
            } else if (rCode == 1001) {
                throw new AMapException("用户签名未通过");
            } else if (rCode == 1002) {
                throw new AMapException("用户key不正确或过期");
            } else if (rCode == 1003) {
                throw new AMapException("请求服务不存在");
            } else if (rCode == 1004) {
                throw new AMapException("访问已超出日访问量");
            } else if (rCode == 1005) {
                throw new AMapException("用户访问过于频繁");
            } else if (rCode == 1006) {
                throw new AMapException("用户IP无效");
            } else if (rCode == 1007) {
                throw new AMapException("用户域名无效");
            } else if (rCode == 1008) {
                throw new AMapException("用户MD5安全码未通过");
            } else if (rCode == 1009) {
                throw new AMapException("请求key与绑定平台不符");
            } else if (rCode == 1010) {
                throw new AMapException("IP访问超限");
            } else if (rCode == 1011) {
                throw new AMapException("服务不支持https请求");
            } else if (rCode == 1012) {
                throw new AMapException("权限不足，服务请求被拒绝");
            } else if (rCode == 1013) {
                throw new AMapException("开发者删除了key，key被删除后无法正常使用");
            } else if (rCode == 1100) {
                throw new AMapException("请求服务响应错误");
            } else if (rCode == 1101) {
                throw new AMapException("引擎返回数据异常");
            } else if (rCode == 1102) {
                throw new AMapException("服务端请求链接超时");
            } else if (rCode == 1103) {
                throw new AMapException("读取服务结果超时");
            } else if (rCode == 1200) {
                throw new AMapException("请求参数非法");
            } else if (rCode == 1201) {
                throw new AMapException("缺少必填参数");
            } else if (rCode == 1202) {
                throw new AMapException("请求协议非法");
            } else if (rCode == 1203) {
                throw new AMapException("其他未知错误");
            } else if (rCode == 1800) {
                throw new AMapException("没有对应的错误");
            } else if (rCode == 1801) {
                throw new AMapException("协议解析错误 - ProtocolException");
            } else if (rCode == 1802) {
                throw new AMapException("socket 连接超时 - SocketTimeoutException");
            } else if (rCode == 1803) {
                throw new AMapException("url异常 - MalformedURLException");
            } else if (rCode == 1804) {
                throw new AMapException("未知主机 - UnKnowHostException");
            } else if (rCode == 1806) {
                throw new AMapException("http或socket连接失败 - ConnectionException");
            } else if (rCode == 1900) {
                throw new AMapException("未知错误");
            } else if (rCode == 1901) {
                throw new AMapException("无效的参数 - IllegalArgumentException");
            } else if (rCode == 1902) {
                throw new AMapException("IO 操作异常 - IOException");
            } else if (rCode == 1903) {
                throw new AMapException("空指针异常 - NullPointException");
            } else if (rCode == 2000) {
                throw new AMapException("tableID格式不正确不存在");
            } else if (rCode == 2001) {
                throw new AMapException("ID不存在");
            } else if (rCode == 2002) {
                throw new AMapException("服务器维护中");
            } else if (rCode == 2003) {
                throw new AMapException("key对应的tableID不存在");
            } else if (rCode == 2200) {
                throw new AMapException("已开启自动上传");
            } else if (rCode == 2201) {
                throw new AMapException("USERID非法");
            } else if (rCode == 2202) {
                throw new AMapException("NearbyInfo对象为空");
            } else if (rCode == 2203) {
                throw new AMapException("两次单次上传的间隔低于7秒");
            } else if (rCode == 2204) {
                throw new AMapException("Point为空，或与前次上传的相同");
            } else if (rCode == 3000) {
                throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
            } else if (rCode == 3001) {
                throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
            } else if (rCode == 3002) {
                throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
            } else if (rCode == 3003) {
                throw new AMapException("起点终点距离过长");
            } else {
                // Codes without a message get a toast with the bare code and the generic
                // query-failed log text.
                Toast.makeText(context, "错误码：" + rCode, Toast.LENGTH_LONG)
                        .show();
                logError("查询失败", rCode);
            }
        } catch (Exception e) {
            // Shows and logs the message of the exception thrown above for the matched code.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            logError(e.getMessage(), rCode);
        }
    }

    /**
     * Writes a fixed block of info lines: a heading, the message, the code, and a pointer to the
     * SDK error-code reference.
     */
    private static void logError(String msg, int rCode) {
        logInfo("                                   错误信息                                     ");
        logInfo(msg);
        logInfo("错误码: " + rCode);
        logInfo("                                                                               ");
        logInfo("如果需要更多信息，请根据错误码到以下地址进行查询");
        logInfo("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
        logInfo("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
    }

    /**
     * All error lines go to logcat at info level under TAG.
     */
    private static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
