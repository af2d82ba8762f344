/*
 * Shows a map with a destination taken from the launching Intent, locates the device once, and
 * then plans and draws a walking route from the device to that destination. start() packs the
 * extras, and processExtraData reads them into endPoint, addressEnd, phoneNumber and userMode,
 * both on creation and on onNewIntent. onResume places the destination marker and requests
 * location; the first fix sets startPoint, moves the camera, shows the distance and stops
 * locating. When that camera move ends while searchRoute is still true, a message posted one
 * second later runs the walk route search, whose result replaces everything on the map with the
 * route overlay.
 */
package com.teldavo.dajie.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.LocationUtil;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;

/*
 * 导航高德地图实现。
 */
public class MapRouteActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener, View.OnClickListener,
        AMapLocationListener, AMap.CancelableCallback, LocationSource {

    /**
     * Obtained from mapView in init() and set to null in onDestroy, which is why the walk result
     * handler checks it before drawing.
     */
    private AMap aMap;
    private MapView mapView;
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * Set only by addSelfPosition from a location fix; searchRoute and updateDistance read it, so
     * both depend on a fix having arrived first.
     */
    private LatLonPoint startPoint = null;//起点
    /**
     * Built in initParams from the latitude and longitude extras, or from fixed defaults when they
     * are absent.
     */
    private LatLonPoint endPoint = null;//终点
    private String phoneNumber;
    private String addressEnd;//地址

    private TextView phoneView;
    private TextView addressView;
    private TextView distanceView;
    private View parentView;

    private boolean userMode;//是否是用户模式

    /**
     * Created on demand in requestLocation, then destroyed and nulled in stopLocation, so each
     * resume that requests location gets a fresh proxy.
     */
    private LocationManagerProxy aMapLocManager;//位置

    /**
     * One-shot gate that starts true. onFinish and onCancel clear it before posting the delayed
     * search, and tapping a start, end or other marker also clears it. Because nothing sets it
     * back to true, the camera callback starts at most one route search.
     */
    private boolean searchRoute = true;
    /**
     * These keys are shared by start() and initParams, so a key changed on one side must be
     * changed on the other.
     */
    public static final String KEY_PHONE_NUMBER = "phone";
    public static final String KEY_ADDRESS = "addr";
    public static final String KEY_LONGITUDE = "lon";
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_IS_USER = "user";
    /**
     * Created at field initialisation, so it runs on the activity's main thread. It ignores the
     * message's what and always shows the ready toast and then searches; onFinish and onCancel
     * post what=1 with a one-second delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.show(R.string.ready_route, true);
            searchRoute();
        }
    };

    /**
     * 调用本界面
     *
     * @param context 上下文环境
     * @param phone   电话
     * @param address 地址
     * @param lat     纬度
     * @param lon     经度
     * @param user    是否是用户跳转过来的
     */
    public static void start(Context context, String phone, String address, double lat, double lon, boolean user) {
        // Each argument goes into its own extra; initParams reads them back with the same keys and
        // types, such as getDoubleExtra for lat and lon.
        Intent intent = new Intent(context, MapRouteActivity.class);
        intent.putExtra(KEY_LATITUDE, lat);
        intent.putExtra(KEY_LONGITUDE, lon);
        intent.putExtra(KEY_ADDRESS, address);
        intent.putExtra(KEY_PHONE_NUMBER, phone);
        intent.putExtra(KEY_IS_USER, user);
        context.startActivity(intent);

    }

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_activity_amaya);
        mapView = (MapView) findViewById(R.id.map);
        // Must run before processExtraData, because init() calls mapView.getMap().
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
        // Runs after initView because updateTitleAndInfo writes into the TextViews found there.
        processExtraData();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        phoneView = (TextView) findViewById(R.id.gps_phone);
        addressView = (TextView) findViewById(R.id.gps_address);
        distanceView = (TextView) findViewById(R.id.gps_distance);
        parentView = findViewById(R.id.gps_parent);
        // Clicks reach onClick, which dispatches on the view id, so only gps_phone is handled.
        phoneView.setOnClickListener(this);
        showBackIcon();
        setTitle(R.string.tiltle_map_route);
    }

    /**
     * Reads addressEnd, so it must run after initParams has filled it, which processExtraData
     * guarantees.
     */
    private void updateTitleAndInfo() {
        phoneView.setText("联系商家");
        addressView.setText("目标地址：" + addressEnd);
    }

    private void initMapSetting() {
        UiSettings settings = aMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setScaleControlsEnabled(true);
        settings.setZoomControlsEnabled(false);
        // activate and deactivate are empty here, so the device position comes from the
        // LocationManagerProxy requests made in requestLocation.
        aMap.setLocationSource(this);
        aMap.setOnMapClickListener(this);
        settings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
    }

    private Marker addMaker(double latitude, double longitude, int res) {
        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(res);
        // An anchor of 0.5,0.5 puts the icon's centre, not its bottom edge, on the coordinate.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .period(50);
        return aMap.addMarker(markerOptions);
    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        // On onNewIntent the existing map is reused and the same listeners are registered again,
        // which replaces them rather than adding to them.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        registerListener();
    }

    /**
     * 初始化位置信息
     */
    private void initParams() {
        Intent intent = getIntent();
        // The fallback coordinates and address apply only when the extras are missing, so a launch
        // through start() always supplies the caller's values.
        double latitude = intent.getDoubleExtra(KEY_LATITUDE, 39.939178);
        double longitude = intent.getDoubleExtra(KEY_LONGITUDE, 116.355293);
        endPoint = new LatLonPoint(latitude, longitude);
        addressEnd = intent.getStringExtra(KEY_ADDRESS);
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER);
        // Both null and "" are replaced, so the info line never shows "null".
        if (TextUtils.isEmpty(addressEnd))
            addressEnd = "西直门";
        userMode = intent.getBooleanExtra(KEY_IS_USER, false);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // A marker is added on every resume; an earlier one stays until aMap.clear() runs in a
        // route result.
        addMaker(endPoint.getLatitude(), endPoint.getLongitude(), R.drawable.icon_location);
        //开始定位
        requestLocation();
    }

    /**
     * 开始定位
     */
    private void requestLocation() {
        // With no network only a toast appears and no location is requested, so this resume does
        // not set startPoint.
        if (NetUtil.isNetworkAvailable()) {
            if (aMapLocManager == null) {
                aMapLocManager = LocationManagerProxy.getInstance(this);
            }
            // The request asks for updates at most every 5000 ms or 50 m, but the first fix calls
            // stopLocation, which ends further updates.
            aMapLocManager.requestLocationData("lbs", 5 * 1000, 50, this);//5秒回调一次
        } else {
            ToastUtil.show(R.string.no_latest_address, true);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 搜索路径
     */
    public void searchRoute() {
        // The comparison is exact on doubles: only identical coordinates count as too close, and a
        // fix even slightly apart goes on to the search.
        if (endPoint.getLatitude() == startPoint.getLatitude() && endPoint.getLongitude() == startPoint.getLongitude()) {
            ToastUtil.show(R.string.too_close_to_route, true);
        } else
            searchRouteResult(startPoint, endPoint);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // There are three cases. A marker with its window open has the window hidden and the
        // camera zooms to 13, leaving searchRoute unchanged. The start and end markers, matched by
        // title, zoom to 17. Any other marker shows its window and zooms to 17. The last two clear
        // searchRoute so their camera callback starts no search. Returning true marks the click as
        // handled.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            animCamera(marker.getPosition(), false);
        } else if ("起点".equals(marker.getTitle()) || "终点".equals(marker.getTitle())) {
            searchRoute = false;
            animCamera(marker.getPosition(), true);
        } else {
            searchRoute = false;
            marker.showInfoWindow();
            animCamera(marker.getPosition(), true);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latng) {
        toggleBottomView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * 注册amap事件点击事件
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // A single dialog is reused across searches. Cancelling only hides it; nothing here stops
        // the pending search, whose callback still dismisses it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.searching_route));
        progDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void dissmissProgressDialog() {
        // The guard lets the result callbacks and onDestroy call this whether or not a dialog was
        // ever created or is still showing.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }


    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // The spinner is shown before the asynchronous request and dismissed first thing in the
        // walk and drive result callbacks.
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        // A new RouteSearch is made per call with this activity as listener, so the result comes
        // back in onWalkRouteSearched.
        RouteSearch route = new RouteSearch(this);
        route.setRouteSearchListener(this);
        // 步行路
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        route.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        dissmissProgressDialog();
        // Result codes map as follows: 0 is success, 27 gives the network message, 32 the key
        // message, and any other code the generic message with the code appended, for example
        // rCode 33 gives error_other followed by "33".
        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                ToastUtil.show(R.string.finish_route, true);

                // Only the first returned path is drawn; any other paths are ignored.
                final DrivePath drivePath = result.getPaths().get(0);

                aMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos());
                // removeFromMap before addToMap clears this overlay's own items; zoomToSpan then
                // fits the camera to the whole route.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                ToastUtil.show(R.string.no_result, true);
            }
        } else if (rCode == 27) {
            ToastUtil.show(R.string.error_network, true);
        } else if (rCode == 32) {
            ToastUtil.show(R.string.error_key, true);
        } else {
            ToastUtil.show(getString(R.string.error_other) + rCode, true);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        dissmissProgressDialog();
        if (rCode == 0) {
            // The result can arrive after onDestroy has nulled aMap; then nothing is drawn and no
            // toast is shown.
            if (aMap != null) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);
                    // This also removes the destination and device markers; the overlay draws its
                    // own ends from the result's start and target positions.
                    aMap.clear();// 清理地图上的所有覆盖物
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    ToastUtil.show(R.string.no_result, true);
                }
            }
        } else if (rCode == 27) {
            ToastUtil.show(R.string.error_network, true);
        } else if (rCode == 32) {
            ToastUtil.show(R.string.error_key, true);
        } else {
            ToastUtil.show(getString(R.string.error_other) + rCode, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_phone:
                // Without a number no call intent is built and only a toast is shown.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show(R.string.empty_phone_number, true);
                    return;
                }
                // ACTION_CALL dials immediately through a tel: URI rather than opening the dialer.
                // Without CALL_PHONE the permission is asked for instead.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                // If the permission is missing, this click only asks for it with request code 0
                // and places no call.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // AMapLocation is a Location, so the fix can go straight to addSelfPosition; null
        // callbacks are ignored.
        if (aMapLocation != null) {
            addSelfPosition(aMapLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void addSelfPosition(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // startPoint must be set before updateDistance runs below and before the camera callback
        // triggers the search.
        startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        addMaker(location.getLatitude(), location.getLongitude(), R.drawable.icon_location);
        // A zoom-17 move whose completion, through onFinish or onCancel, is what starts the route
        // search while searchRoute is still true.
        animCamera(latLng, true);
        updateDistance();
        // Location stops after one fix; only the next onResume requests it again.
        stopLocation();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    private void stopLocation() {
        // Updates are removed before the proxy is destroyed. The field is nulled in any case, so
        // requestLocation builds a new proxy next time.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }


    /**
     * 设置中心点和缩放比例
     */
    private void animCamera(LatLng latlng, boolean isSearchRoute) {
        // true gives zoom 17 and false gives zoom 13, both with tilt and bearing 0, animated over
        // 2000 ms. This activity is the callback, so onFinish or onCancel follows.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        latlng, isSearchRoute ? 17 : 13, 0, 0)), 2000,
                this);
    }

    @Override
    public void onFinish() {
        // Finish and cancel are handled alike, so an interrupted animation still starts the one
        // route search.
        if (searchRoute) {
            searchRoute = false;
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }

    }

    @Override
    public void onCancel() {
        if (searchRoute) {
            searchRoute = false;
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void updateDistance() {
        // The value is treated as metres. For example, 2345.6 is above 1000 and shows 2.35 in
        // kilometres, while 850 shows 850.00 in metres. Exactly 1000 takes the metre branch.
        double distance = LocationUtil.getDistanceBetween(endPoint.getLatitude()
                , endPoint.getLongitude(), startPoint.getLatitude(), startPoint.getLongitude());
        if (distance > 1*1000) {
            distanceView.setText(String.format("相距%1$.2f千米", distance / 1000));
        } else {
            distanceView.setText(String.format("相距%1$.2f米", distance));
        }
    }

    private void toggleBottomView() {
        // A visible panel slides down and becomes GONE only when the animation ends, and zoom
        // controls are then enabled. A hidden panel is made VISIBLE as the slide-in starts, and
        // zoom controls are disabled, so the controls show only while the panel is hidden.
        if (parentView.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    parentView.getHeight());
            slideAnimation.setDuration(500);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parentView.setVisibility(View.GONE);
                    setZoomControlsEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            parentView.startAnimation(slideAnimation);
        } else {
            TranslateAnimation slideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, parentView.getHeight(), Animation.RELATIVE_TO_SELF,
                    0);
            slideAnimation.setDuration(500);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    parentView.setVisibility(View.VISIBLE);
                    setZoomControlsEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            parentView.startAnimation(slideAnimation);
        }
    }

    private void setZoomControlsEnabled(boolean isEnable) {
        aMap.getUiSettings().setZoomControlsEnabled(isEnable);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are removed so a route search posted from onFinish cannot run
        // after the map is destroyed.
        super.onDestroy();
        mapView.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // The field is nulled only after its messages have been cleared; the null check above
        // covers a second onDestroy.
        mHandler = null;
        aMap = null;
        mapView = null;
        //取消定位
        stopLocation();
        // The dialog is dismissed before the reference is dropped so it is not left showing.
        dissmissProgressDialog();
        progDialog = null;
        startPoint = null;
        endPoint = null;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because initParams reads getIntent(); without it the old extras
        // would be read again. The onResume that follows then adds a marker at the new endPoint.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        // The order matters: init obtains aMap, which initMapSetting uses, and initParams fills
        // addressEnd, which updateTitleAndInfo displays.
        init();
        initParams();
        initMapSetting();
        updateTitleAndInfo();

    }
}
