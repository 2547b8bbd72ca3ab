/*
 * Shows a target place and its indicator photo on a Baidu map, finds the user's current position,
 * draws a route between the two and offers to hand navigation to an installed map app. onCreate
 * reads the target and photo from the intent that toNative builds, then starts a background check
 * for navigation apps. initPermissionOperation sets up the map, geocoder and route search, places
 * the target marker and starts location. onLocReceiveSuccess places the user's marker and picks a
 * walking, transit or mass-transit search; the route listener flattens the first route line into
 * waypoints for drawRouteLine. Markers appear only after Glide finishes each image, and the shared
 * imgLoad counter triggers the zoom-to-fit once two markers exist.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.utils.OverlayManager;
import com.mirivel.wowo.android.utils.MapUtil;
import com.mirivel.wowo.broadcast.SimpleLocServer;
import com.mirivel.wowo.chat.BaseLocActivity;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.LocNagivDialog;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SystemUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets location results through the DBLbsEvent callbacks and taps through onClick; showDialog and
 * dismissDialog come from BaseLocActivity and bracket the app lookup and the location request.
 */
public class PosterRouteActivity extends BaseLocActivity implements SimpleLocServer.DBLbsEvent, View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Read from the intent extra "SimpleLocInfo" and dereferenced without a null check in
     * bindView, initPermissionOperation and the location callback, so callers must always supply
     * it.
     */
    private SimpleLocInfo mTargetLoc;//目标位置
    /**
     * Starts empty and is filled from the first location fix in onLocReceiveSuccess.
     */
    private SimpleLocInfo mMyLocInfo;//我的位置
    private ImageView mPhotoIv;
    private TextView mTargetLocNameTv;
    private TextView mTargetLocAddressTv;
    private SimpleLocServer mLocLbs;//百度定位
    private GeoCoder mGeoCoder;
    /**
     * Null until the first location fix arrives.
     */
    private LatLng mMyLatLng;
    private RoutePlanSearch mSearch;
    /**
     * Either a local path or a URL: onClick checks whether a file exists at this string, and
     * getPointMarker loads it for the target marker.
     */
    private String mIndPhotoUrl;//指示图片
    /**
     * Labels of the installed navigation apps, set by initNagivSelect; the labels must match the
     * case strings in toNagiv.
     */
    private List<String> mNagivSelect;
    /**
     * Collects the marker options so that zoomToSpan can frame both markers once they are loaded.
     */
    private MyOverlayManager mOverlayManager;

    /**
     * Route kinds passed to drawRouteLine: walking is 1, biking 2, transit and mass transit both
     * use 3, and driving 4.
     */
    public static final int ROUTE_TYPE_WAKE = 1;
    public static final int ROUTE_TYPE_BIKE = 2;
    public static final int ROUTE_TYPE_BUS = 3;
    public static final int ROUTE_TYPE_CAR = 4;

    /**
     * Unit suffixes with spaces on both sides; getDurationTextSpan looks for these exact strings,
     * so any change here changes which text gets styled.
     */
    public static final String DURATION_MIN = " min ";
    public static final String DURATION_HR = " hr ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before bindView, which reads mTargetLoc, and mOverlayManager
        // is created before initPermissionOperation, whose marker callbacks add to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_route);
        mTargetLoc = getIntent().getParcelableExtra("SimpleLocInfo");
        mIndPhotoUrl = getIntent().getStringExtra("indPhotoUrl");
        mMyLocInfo = new SimpleLocInfo();
        initView();
        bindView();
        // Runs the app check without a dialog so that the list is usually ready before the user
        // taps go_btn.
        initNagivSelect(false);
        mOverlayManager = new MyOverlayManager(mBaiduMap);
        initPermissionOperation();

    }

    private void bindView() {
        // Shows the indicator photo and the target's name and address in the info panel.
        ImageLoaderUtil.displayImage(this, mIndPhotoUrl, mPhotoIv);
        mTargetLocNameTv.setText(mTargetLoc.getName());
        mTargetLocAddressTv.setText(mTargetLoc.getAddress());
    }

    private void initView() {
        // Wires the click listener onto go_btn, the photo and both target text views; onClick
        // handles only these four ids.
        findViewById(R.id.go_btn).setOnClickListener(this);
        mPhotoIv = findViewById(R.id.photo_iv);
        findViewById(R.id.my_loc_address_ll).setOnClickListener(this);
        mTargetLocNameTv = findViewById(R.id.target_loc_name_tv);
        mTargetLocAddressTv = findViewById(R.id.target_loc_address_tv);

        mTargetLocNameTv.setOnClickListener(this);
        mTargetLocAddressTv.setOnClickListener(this);
        mPhotoIv.setOnClickListener(this);
        findViewById(R.id.route_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_btn:
                // If the app list is ready the chooser opens at once; otherwise the lookup runs
                // again with a progress dialog and opens the chooser when it finishes.
                if (mNagivSelect != null) {
                    toNagiv(mNagivSelect);
                } else {
                    initNagivSelect(true);
                }
                break;
            case R.id.photo_iv:
                // The last argument is true when no local file exists at mIndPhotoUrl, so an http
                // URL gives true and a saved image path gives false.
                PhotoShowActivity.toNative(this, mIndPhotoUrl, !new File(mIndPhotoUrl).exists());
                break;
            case R.id.target_loc_address_tv:
            case R.id.target_loc_name_tv:
                // Tapping the target's name or address recentres the map on the target at zoom 17.
                animateToByLatLng(mTargetLoc.toLatLng());
                break;
        }
    }

    /**
     * Checks installed packages off the main thread and builds the labels in a fixed order, the
     * Baidu map label first and then the second app. With openDialog true a progress dialog covers
     * the lookup and the chooser opens as soon as it ends; with false the list is only cached.
     */
    private void initNagivSelect(boolean openDialog) {

        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                //百度地图
                List<String> select = new ArrayList<>();
                // The label text added here is the key that toNagiv matches on, so both places
                // must stay in sync.
                if (SystemUtils.isInstall(PosterRouteActivity.this, "com.baidu.BaiduMap")) {
                    select.add("百度地图");
                }
                if (SystemUtils.isInstall(PosterRouteActivity.this, "com.autonavi.minimap")) {
                    select.add("高德地图");
                }
                // mNagivSelect stays null until onPostExecute sets it, so a tap on go_btn before then
                // starts a new lookup with the dialog instead of opening an empty chooser.
                return select;
            }

            @Override
            protected void onPreExecute() {
                if (openDialog) {
                    showDialog();
                }
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                // An empty list is still non-null, so once the lookup ends go_btn always opens the
                // chooser directly, even when neither app is installed.
                mNagivSelect = strings;
                if (openDialog) {
                    dismissDialog();
                    toNagiv(strings);
                }
            }
        }.execute();
    }

    /**
     * Item index 0 always starts web navigation, whatever the list holds; any other index is
     * matched on its label text, and a null or unknown label only dismisses the dialog.
     */
    private void toNagiv(List<String> strings) {
        LocNagivDialog.newInstance(this, strings)
                .setOnDialogItemClick((dialog, idx, result) -> {
                    dialog.dismiss();
                    if (idx == 0) {
                        MapUtil.toNavigBaiduWeb(PosterRouteActivity.this, mTargetLoc);
                    } else {
                        if (result == null) {
                            return;
                        }
                        switch (result) {
                            case "百度地图":
                                MapUtil.toNavigBaidu(PosterRouteActivity.this, mTargetLoc);
                                break;
                            case "高德地图":
                                MapUtil.toNavigAmapMap(PosterRouteActivity.this, mTargetLoc);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void initPermissionOperation() {
        initMap();
        animateToByLatLng(mTargetLoc.toLatLng());
        getPointMarker(false, mTargetLoc.toLatLng());
        gotMyLoc();
    }

    private void initMap() {
        // Sets a starting zoom of 15 with zoom buttons hidden, and turns on the my-location layer
        // in NORMAL mode with direction shown and the default icon. The geocoder and route-search
        // listeners are registered here, before any request in onLocReceiveSuccess can produce a
        // result.
        mMapView = findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);

        MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(mapStatus);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true, null);
        mBaiduMap.setMyLocationConfiguration(config);
        mBaiduMap.setMyLocationEnabled(true);

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnThisGetRoutePlanResultListener());
    }

    private void gotMyLoc() {
        // The progress dialog stays up until one of the two location callbacks dismisses it. The
        // server is built once, with saving off and auto-stop on, and reused when the user retries
        // after a failure.
        showDialog();
        if (mLocLbs == null) {
            mLocLbs = new SimpleLocServer.Builder(this)
                    .setSave(false)
                    .setDBLbsEvent(this)
                    .setAutoStop(true)
                    .build();
        }
        mLocLbs.start();
    }

    /**
     * Entry point for this screen; the extra keys must match the ones onCreate reads.
     */
    public static void toNative(Context context, SimpleLocInfo locInfo, String indPhotoUrl) {
        Intent intent = new Intent(context, PosterRouteActivity.class);
        intent.putExtra("SimpleLocInfo", locInfo);
        intent.putExtra("indPhotoUrl", indPhotoUrl);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    public void onLocReceiveSuccess(SimpleLocServer server, int type, BDLocation location) {
        dismissDialog();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        mMyLatLng = new LatLng(latitude, longitude);
        mMyLocInfo.setAddress(location.getAddress().address);
        mMyLocInfo.setLongitude(longitude);
        mMyLocInfo.setLatitude(latitude);
        // The place name comes from the indoor building name of the fix, which may be empty
        // outdoors.
        mMyLocInfo.setName(location.getIndoorLocationSurpportBuidlingName());
        //反向地理编码请求
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                .location(mMyLatLng);
        // The answer arrives asynchronously in MyGetGeoCoderResultListener.
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);

        // Straight-line distance in metres, truncated to int: 850.7 becomes 850 and formats as
        // "850 m", while 12500 formats as "12.50 km", the same suffixes getFarTextSpan styles.
        int distance = (int) DistanceUtil.getDistance(mMyLatLng,
                mTargetLoc.toLatLng());
        String distanceStr = "";
        if (distance < 1000) {
            distanceStr = distance + " m";
        } else {
            distanceStr = String.format(
                    "%.2f km", distance / 1000f);
        }

        // The user's marker is the second one counted by imgLoad; whichever of the two images
        // loads last triggers the zoom-to-fit.
        getPointMarker(true, mMyLatLng);

        // Both route ends are given as coordinates, so the search does not depend on the address
        // text.
        PlanNode stNode = PlanNode.withLocation(mMyLatLng);
        PlanNode enNode = PlanNode.withLocation(mTargetLoc.toLatLng());

        // Up to 2000 m gets a walking route. Beyond that, a same-city target gets a transit search
        // that prefers travel time. A different city gets a mass-transit search limited to the
        // first page of one result. A null location.getCity() is treated as a different city.
        if (distance <= 2000) {
            mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
        } else {
            if (location.getCity() != null && location.getCity().equals(mTargetLoc.getCity())) {
                mSearch.transitSearch(new TransitRoutePlanOption().city(location.getCity()).from(stNode).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
            } else {
                mSearch.masstransitSearch(new MassTransitRoutePlanOption().from(stNode).to(enNode).pageIndex(0).pageSize(1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both search objects are destroyed and set to null so that nothing reuses them after the
        // activity is gone. The map view is destroyed and the location server stopped with it.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocLbs != null) {
            mLocLbs.stopWithClearCallback();
        }
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }

    }

    @Override
    public void onLocReceiveFailed(SimpleLocServer server, int type, String errorMsg) {
        // Before showing the dialog, the progress dialog from gotMyLoc is closed. Retry calls
        // gotMyLoc again with the same server, and exit finishes the activity. The back key is
        // disabled and outside taps are ignored, so the user must pick one of the two buttons.
        dismissDialog();
        DialogFactory.createSimpleConfirmDialog(this, "地理位置获取失败,请重试,", new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                gotMyLoc();
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
                finish();
            }
        })
                .setConfirmBtnText("重试")
                .setCancelBtnText("退出")
                .setONKeyListener(DisableBackKeyListener.newInstance())
                .setCanceledOnTouchOut(false)
                .show();
    }


    private void animateToByLatLng(LatLng latLng) {
        // A null coordinate leaves the camera where it is.
        if (latLng == null) {
            return;
        }
        // Zoom 17 is closer than the starting zoom of 15 that initMap sets, for a street-level
        // view of the point.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 17.0f);
        mBaiduMap.animateMapStatus(update);
    }


    private void onGetMyLocError() {
        String errorMsg = "";
        if (!TextUtil.isEmpty(mMyLocInfo.getName())) {
            errorMsg = mMyLocInfo.getName();
        }
    }

    /**
     * An empty waypoint list, produced by any failed or empty search result, shows a failure
     * dialog and leaves the map unchanged. Otherwise the map is cleared, markers are placed on the
     * first waypoint (user avatar) and the last waypoint (target photo), and the route is drawn as
     * a polyline 10 pixels wide.
     */
    private void drawRouteLine(int type, long duration, List<LatLng> wayPoints) {
        if (Utils.isEmpty(wayPoints)) {
            DialogFactory.createSimpleDialog(this, "路线规划失败,请重试", dialog -> {
                dialog.dismiss();
            })
                    .setCanceledOnTouchOut(false)
                    .show();
            return;
        }
        // Clearing removes the earlier markers, so both are placed again on the route ends. Those
        // two extra loads push imgLoad to 3 and 4, so the zoom-to-fit does not run again.
        mBaiduMap.clear();
        getPointMarker(true, wayPoints.get(0));
        getPointMarker(false, wayPoints.get(wayPoints.size() - 1));

        PolylineOptions polylineOptions
                = new PolylineOptions()
                .width(10)
                .color(DisplayUtil.getColor(getContext(), R.color.top_title_color))
                .points(wayPoints);
        mBaiduMap.addOverlay(polylineOptions);
    }

    /**
     * Returns null for empty input. " km" is checked before " m", so "12.50 km" styles from index
     * 5 to the end and "850 m" from index 3 to the end, making the unit 14dp and grey. Text with
     * neither suffix comes back unstyled.
     */
    private SpannableString getFarTextSpan(String farStr) {
        if (TextUtil.isEmpty(farStr)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(farStr);
        int start = farStr.indexOf(" km");
        if (start == -1) {
            start = farStr.indexOf(" m");
        }
        if (start != -1) {
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(this, 14))
                    , start, farStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(DisplayUtil.getTextColor8f8e8e(this))
                    , start, farStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Styles only the first " hr " and the first " min " at 14dp in grey. For "1 hr 5 min " that
     * covers characters 1 to 5 and 6 to 11; the numbers keep their default style.
     */
    private SpannableString getDurationTextSpan(String durationStr) {
        if (TextUtil.isEmpty(durationStr)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(durationStr);
        int start = durationStr.indexOf(DURATION_HR);
        if (start != -1) {
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(this, 14))
                    , start, start + DURATION_HR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(DisplayUtil.getTextColor8f8e8e(this))
                    , start, start + DURATION_HR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        start = durationStr.indexOf(DURATION_MIN);
        if (start != -1) {
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(this, 14))
                    , start, start + DURATION_MIN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(DisplayUtil.getTextColor8f8e8e(this))
                    , start, start + DURATION_MIN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    //毫秒转为时、分文本
    public static String formatTimeLong(long mss) {
        if (mss < 1000 * 60 * 60) {
            return appendString(
                    (int) (mss / (1000 * 60)),
                    DURATION_MIN);
        } else {
            return appendString(
                    (int) (mss / (1000 * 60 * 60)),
                    DURATION_HR) + formatTimeLong(mss % (1000 * 60 * 60));
        }
    }

    private static String appendString(int time, String unit) {
        // Zero or negative amounts give an empty string, so a zero part is left out instead of
        // shown as "0 min ".
        if (time > 0) {
            return time + unit;
        } else {
            return "";
        }
    }


    /**
     * Each handler uses only the first route line. It adds up the step durations and joins the
     * step waypoints in step order into one list, which drawRouteLine draws. An error, no route
     * lines or no steps all leave the list empty, and drawRouteLine then shows the failure dialog.
     */
    private class OnThisGetRoutePlanResultListener implements OnGetRoutePlanResultListener {


        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            long duration = 0l;
            List<LatLng> wayPoints = new ArrayList<>();
            // The walking search is the one issued when the target is within 2000 m.
            if (SearchResult.ERRORNO.NO_ERROR == walkingRouteResult.error) {
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                if (!Utils.isEmpty(routeLines)) {
                    WalkingRouteLine walkingRouteLine = routeLines.get(0);
                    List<WalkingRouteLine.WalkingStep> steps = walkingRouteLine.getAllStep();
                    if (!Utils.isEmpty(steps)) {
                        for (WalkingRouteLine.WalkingStep step : steps) {
                            duration += step.getDuration();
                            List<LatLng> wayPoints1 = step.getWayPoints();
                            wayPoints.addAll(wayPoints1);
                        }

                    }

                }
            }
            drawRouteLine(ROUTE_TYPE_WAKE, duration, wayPoints);
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            long duration = 0l;
            List<LatLng> wayPoints = new ArrayList<>();
            if (SearchResult.ERRORNO.NO_ERROR == transitRouteResult.error) {
                List<TransitRouteLine> routeLines = transitRouteResult.getRouteLines();
                if (!Utils.isEmpty(routeLines)) {
                    TransitRouteLine transitRouteLine = routeLines.get(0);
                    List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
                    if (!Utils.isEmpty(steps)) {
                        for (TransitRouteLine.TransitStep step : steps) {
                            duration += step.getDuration();
                            List<LatLng> wayPoints1 = step.getWayPoints();
                            wayPoints.addAll(wayPoints1);
                        }

                    }
                }
            }
            drawRouteLine(ROUTE_TYPE_BUS, duration, wayPoints);
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult
                                                        massTransitRouteResult) {
            long duration = 0l;
            List<LatLng> wayPoints = new ArrayList<>();
            if (SearchResult.ERRORNO.NO_ERROR == massTransitRouteResult.error) {
                List<MassTransitRouteLine> routeLines = massTransitRouteResult.getRouteLines();
                if (!Utils.isEmpty(routeLines)) {
                    MassTransitRouteLine massTransitRouteLine = routeLines.get(0);
                    List<MassTransitRouteLine.TransitStep> steps = massTransitRouteLine.getAllStep();
                    // When the first line has no flat step list, the nested steps are used
                    // instead, but only if the outer list and its first inner list are both
                    // non-empty. Every step of every inner list is then added to the duration and
                    // waypoints.
                    if (Utils.isEmpty(steps)) {

                        List<List<MassTransitRouteLine.TransitStep>> listList = massTransitRouteLine.getNewSteps();//可分段查看的渠道
                        if (!Utils.isEmpty(listList) && !Utils.isEmpty(listList.get(0))) {
                            for (List<MassTransitRouteLine.TransitStep> steps1 : listList) {
                                for (MassTransitRouteLine.TransitStep step : steps1) {
                                    duration += step.getDuration();
                                    List<LatLng> wayPoints1 = step.getWayPoints();
                                    wayPoints.addAll(wayPoints1);
                                }

                            }
                        }
                    } else {
                        for (MassTransitRouteLine.TransitStep step : steps) {
                            duration += step.getDuration();
                            List<LatLng> wayPoints1 = step.getWayPoints();
                            wayPoints.addAll(wayPoints1);
                        }
                    }
                }
            }
            drawRouteLine(ROUTE_TYPE_BUS, duration, wayPoints);

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            long duration = 0l;
            List<LatLng> wayPoints = new ArrayList<>();
            if (SearchResult.ERRORNO.NO_ERROR == drivingRouteResult.error) {
                List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();
                if (!Utils.isEmpty(routeLines)) {
                    DrivingRouteLine drivingRouteLine = routeLines.get(0);
                    List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                    if (!Utils.isEmpty(steps)) {
                        for (DrivingRouteLine.DrivingStep step : steps) {
                            duration += step.getDuration();
                            List<LatLng> wayPoints1 = step.getWayPoints();
                            wayPoints.addAll(wayPoints1);
                        }
                    }

                }
            }
            drawRouteLine(ROUTE_TYPE_CAR, duration, wayPoints);

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            // Indoor route results are only logged, so nothing is drawn for them.
            LogUtils.v(TAG, "onGetIndoorRouteResult");
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            long duration = 0l;
            List<LatLng> wayPoints = new ArrayList<>();
            if (SearchResult.ERRORNO.NO_ERROR == bikingRouteResult.error) {
                List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
                if (!Utils.isEmpty(routeLines)) {
                    BikingRouteLine bikingRouteLine = routeLines.get(0);
                    List<BikingRouteLine.BikingStep> steps = bikingRouteLine.getAllStep();
                    if (!Utils.isEmpty(steps)) {
                        for (BikingRouteLine.BikingStep step : steps) {
                            duration += step.getDuration();
                            List<LatLng> wayPoints1 = step.getWayPoints();
                            wayPoints.addAll(wayPoints1);
                        }
                    }

                }
            }
            drawRouteLine(ROUTE_TYPE_BIKE, duration, wayPoints);
        }
    }

    /**
     * Keeps the marker options in its own list and returns that list from getOverlayOptions, so
     * addToMap and zoomToSpan work on exactly the markers added so far. Both click callbacks
     * return false and do nothing else.
     */
    private class MyOverlayManager extends OverlayManager {
        /**
         * Grows by one for each finished marker load, including the markers drawRouteLine places
         * again.
         */
        List<OverlayOptions> mOptionses = new ArrayList<>();

        public void addOverlay(OverlayOptions options) {
            mOptionses.add(options);
        }

        public MyOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return mOptionses;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

    /**
     * Counts finished marker loads across all getPointMarker calls. The zoom-to-fit runs only when
     * it equals exactly 2, which is after the target marker and the first user marker have both
     * loaded, in either order.
     */
    int imgLoad = 0;

    /**
     * Builds a marker from the indicator layout. When isMen is true it uses the user's avatar with
     * ic_register_boy on failure; otherwise it uses the indicator photo with ic_default_img. The
     * marker is added only inside the Glide callbacks, after the image is in place, so every call
     * adds one marker whether the load succeeds or fails.
     */
    private void getPointMarker(final boolean isMen, final LatLng point) {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_map_indicator, null);
        final ImageView indFaceIv = view.findViewById(R.id.face_iv);
        int placeHolder = 0;
        if (isMen) {
            placeHolder = R.drawable.ic_register_boy;
        } else {
            placeHolder = R.drawable.ic_default_img;
        }
        String url;
        if (isMen) {
            url = UserUtils.getUserAvatar(this);
        } else {
            url = mIndPhotoUrl;
        }
        // The default image is set first so the view already shows something before Glide delivers
        // a result.
        indFaceIv.setImageResource(R.drawable.ic_default_img);
        final int finalPlaceHolder = placeHolder;
        Glide.with(this)
                .load(ImageLoaderUtil.toUri(url))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        indFaceIv.setImageResource(finalPlaceHolder);
                        addOverlay();
                        return true;//防止Glide设置占位图
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        indFaceIv.setImageDrawable(resource);
                        addOverlay();
                        return true;//防止Glide设置占位图
                    }

                    private void addOverlay() {
                        MarkerOptions markerOptions = new MarkerOptions();
                        // fromView takes a picture of the view as it is at this moment, so it must
                        // run after the image has been set in either callback.
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                        markerOptions.position(point);
                        // Centred horizontally, with the point at 80 percent of the icon's height,
                        // near the bottom tip of the indicator.
                        markerOptions.anchor(0.5f, 0.8f);
                        markerOptions.icon(bitmapDescriptor);
                        // The target marker (z 2) is drawn above the user's marker (z 1) where
                        // they overlap.
                        markerOptions.zIndex(isMen ? 1 : 2);
                        mBaiduMap.addOverlay(markerOptions);
                        imgLoad++;
                        mOverlayManager.addOverlay(markerOptions);
                        if (imgLoad == 2) {
                            mOverlayManager.addToMap();
                            mOverlayManager.zoomToSpan();
                        }
                    }
                })
                .apply(RequestOptions.errorOf(placeHolder)
                        .centerCrop())
                .into(indFaceIv);
    }


    /**
     * Forward geocoding is never requested here, so its callback is empty. For reverse geocoding,
     * an error or an empty POI list calls onGetMyLocError.
     */
    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiInfos = result.getPoiList();
                if (!Utils.isEmpty(poiInfos)) {
                    String name = poiInfos.get(0).name;
                } else {
                    onGetMyLocError();
                }
            } else {
                onGetMyLocError();
            }
        }
    }

}
