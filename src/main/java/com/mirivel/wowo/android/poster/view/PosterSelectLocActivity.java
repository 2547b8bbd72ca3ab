/*
 * Lets the user pick a place on a Baidu map for a poster and hands it back to the caller as a
 * PoiInfo. Callers start it with toNative, passing an image URL and optionally an earlier place.
 * With an earlier place the map jumps to it and shows its name and address; without one, location
 * permission is requested and the device position is used. When a drag on the map finishes, the
 * map centre is reverse-geocoded and the first POI found becomes mData, while breakSetAddress
 * holds back that geocoding after a place is set in code until the user touches the map again.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mirivel.wowo.R;
import com.mirivel.wowo.broadcast.SimpleBDLocListener;
import com.mirivel.wowo.chat.BaseLocActivity;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;

import java.util.List;

public class PosterSelectLocActivity extends BaseLocActivity implements View.OnClickListener {

    /**
     * Request code for PosterSearchLocActivity; onActivityResult only handles results carrying
     * this code.
     */
    public static final int REQ_SEARCH = 100;
    public static final int MAP_ANIM_DURATION = 250;
    private MapView mMapView;
    private BaiduMap mMap;
    private LatLng mLatLng;
    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;
    private View mSendV;
    private View mIndicatorIv;
    private View mIndicatorBg;
    /**
     * Created with the activity, so it runs on the main looper; it drives the dot animation and
     * the posted view updates, and onDestroy removes everything queued on it.
     */
    private Handler mHandler = new Handler();
    private EditText mAddressTv;
    private TextView mNameTv;
    private WowoBar mWowobar;
    /**
     * Currently chosen place; it stays null until it is set from the intent, a search result or a
     * geocode result, and sendLoc refuses to return while it is null.
     */
    private PoiInfo mData;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_select_loc);
        this.imageUrl = getIntentStringValue("imageUrl");
        if (getIntent().hasExtra("PoiInfo")) {
            mData = getIntent().getParcelableExtra("PoiInfo");
        }
        initView();
        setUpMapView();
        if (mData != null) {
            // Set before the camera moves so the map-status callbacks do not geocode the centre
            // and overwrite the place passed in.
            breakSetAddress = true;
            showLatLng(mData.location);
            showLocNameAddress(mData.name, mData.address);
        } else {
            // With no earlier place, the device location is only looked up once permissions are in
            // place, through initPermissionOperation.
            autoReqPermissions();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Only request code 216 gets a toast; other denied codes are ignored.
        if (requestCode == 216) {
            ToastUtil.refreshToast(getString(R.string.please_allow_permission, "获取定位"));
        }
    }

    /**
     * Starts this screen for a result, which the caller reads with getPoiInfo. The PoiInfo extra
     * is left out when data is null, so the hasExtra check in onCreate sees no earlier place.
     */
    public static void toNative(Activity context, String imageUrl, PoiInfo data, int requestCode){
        Intent intent = new Intent(context, PosterSelectLocActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        if(data != null){
            intent.putExtra("PoiInfo", data);
        }
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void initPermissionOperation() {
        gotoMyLoc();
    }

    private void initView() {
        mWowobar = findViewById(R.id.wowobar);
        mMapView = findViewById(R.id.mapview);
        mIndicatorIv = findViewById(R.id.indicator_iv);
        mIndicatorBg = findViewById(R.id.indicator_bg);
        mSendV = findViewById(R.id.send_v);
        mSendV.setOnClickListener(this);
        findViewById(R.id.mine_loc_iv).setOnClickListener(this);
        mNameTv = findViewById(R.id.name_tv);
        mAddressTv = findViewById(R.id.address_tv);
        findViewById(R.id.search_ll).setOnClickListener(this);
        // Menu icon clicks go to onClick, where menu_iv opens the search screen just as search_ll
        // does.
        mWowobar.setUpRightIv(this);
        ImageView back_img = findViewById(R.id.face_iv);
        ImageLoaderUtil.displayImage(this,imageUrl,back_img);
    }

    private void setUpMapView() {
        mMapView.showScaleControl(false);
        mMap = mMapView.getMap();
        // Any touch clears breakSetAddress, which re-enables geocoding of the map centre after a
        // jump made in code.
        mMap.setOnMapTouchListener(motionEvent -> {
            breakSetAddress = false;
            isTouchMap = true;
        });
        // The map starts at zoom 15; later moves to a chosen point use zoom 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mMap.setMapStatus(msu);
        mMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mMap.setMyLocationEnabled(true);
        mGeoCoder = GeoCoder.newInstance();
        mPoiSearch = PoiSearch.newInstance();
        mMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
        mMap.setOnMapLoadedCallback(() -> {
            for (int i = 0; i < mMapView.getChildCount(); i++) {
                mMapView.getChildAt(i);
            }
            // place the zoom controls near the bottom right corner
            int x = mMapView.getWidth() - DisplayUtil.dip2px(this, 48);
            // Zoom controls are placed relative to the map size that is known once the map has
            // loaded, hence inside this callback.
            int y = mMapView.getHeight() - DisplayUtil.dip2px(this, 140);
            mMapView.setZoomControlsPosition(new Point(x, y));
        });
    }

    /**
     * The listener is started with a 15000 timeout value, and either branch ends in
     * showMapWithLatLng with geocoding enabled, so the name and address fill in.
     */
    private void gotoMyLoc() {
        new SimpleBDLocListener() {
            @Override
            protected void onLocResponse(boolean success, LatLng latLng, String cannotGetLocationTip) {
                if (!success) {
                    ToastUtil.refreshToast(cannotGetLocationTip);
                    // On failure the tip is shown and the last saved location is used instead; if
                    // none is saved, the map stays where it is.
                    LatLng latLng1 = Utils.getLocLatLng(getContext());
                    if (null != latLng1) {
                        mLatLng = latLng1;
                        showMapWithLatLng(false, latLng1, true);
                    }
                } else {
                    mLatLng = latLng;
                    showMapWithLatLng(false, latLng, true);
                }
            }
        }.start(15 * 1000);
    }

    /**
     * Ignores a null point. When clear is true it replaces all overlays with one draggable marker.
     * It always animates to zoom 17, and when dpLoc is true it sends a reverse-geocode request
     * that MyGetGeoCoderResultListener answers; unlike dpGeoLoc, it starts no dot animation.
     */
    void showMapWithLatLng(boolean clear, LatLng point, boolean dpLoc) {
        if (null == point) {
            return;
        }
        if (clear) {
            mMap.clear();
            MarkerOptions options = new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication)).zIndex(4).draggable(true);
            mMap.addOverlay(options);
        }

        MapStatusUpdate loc;
        loc = MapStatusUpdateFactory.newLatLngZoom(point, 17);
        mMap.animateMapStatus(loc);

        if (dpLoc) {
            ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(point);
            mGeoCoder.reverseGeoCode(option);
        }
    }


    /**
     * True after a place is set from the intent or a search, so map-status callbacks leave it
     * alone; the next map touch clears it.
     */
    private boolean breakSetAddress = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_v:
                sendLoc();
                break;
            case R.id.mine_loc_iv:
                autoReqPermissions();
                break;
            case R.id.search_ll:
            case R.id.menu_iv:
                // The search screen needs a starting point, so with nothing chosen a new PoiInfo
                // is built from the last saved location and city and is kept as mData.
                if (mData == null) {
                    mData = new PoiInfo();
                    mData.location = Utils.getLocLatLng(this);
                    mData.city = Utils.getLocCity(this);
                }
                PosterSearchLocActivity.toNativeForSelecr(this, mData, REQ_SEARCH);
                break;
            default:
                break;
        }
    }

    private void sendLoc() {
        if (mData == null) {
            ToastUtil.refreshToast("请选择一个位置");
            return;
        }
        String address = ViewUtils.getTrimText4TextView(mAddressTv);
        if (TextUtil.isEmpty(address)) {
            ToastUtil.refreshToast("活动地址不能为空");
            return;
        }
        // The address before editing is copied into uid, then address takes the user's trimmed
        // text, so the result carries both.
        mData.uid = mData.address;
        mData.address = address;
        setResult(Activity.RESULT_OK, new Intent().putExtra("PoiInfo", mData));
        finish();
    }

    public static PoiInfo getPoiInfo(Intent intent) {
        return intent.getParcelableExtra("PoiInfo");
    }

    private void showLocNameAddress(String name, String address) {
        mNameTv.setText(name);
        mAddressTv.setText(address);
        // Puts the cursor at the end of the address so editing continues after the existing text.
        mAddressTv.setSelection(mAddressTv.length());
    }

    /**
     * Shows a placeholder in place of a name and address and disables sending until a real result
     * arrives.
     */
    private void setEmptyResult() {
        showLocNameAddress("没有找到位置", "...");
        setSendBtnClickAble(false);
    }

    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The dot loop is stopped first; if it kept running, its next tick would overwrite the
            // name shown below.
            mHandler.removeCallbacks(mMapChange);
            if (null == result || Utils.isEmpty(result.getPoiList())) {
                setEmptyResult();
            } else {
                List<PoiInfo> poiList = result.getPoiList();
                // Only the first POI of the result is used as the selection.
                mData = poiList.get(0);
                if (mData != null) {
                    showLocNameAddress(mData.name, mData.address);
                    setSendBtnClickAble(true);
                } else {
                    setEmptyResult();
                }
            }
        }
    }

    /**
     * Starts the dot animation before the request; the geocode listener removes it when the answer
     * comes.
     */
    private void dpGeoLoc(LatLng latLng) {
        mHandler.post(mMapChange);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
        mGeoCoder.reverseGeoCode(option);
    }

    // animates the "loading" dots in the name view until a geocode result arrives
    private Runnable mMapChange = new Runnable() {
        @Override
        public void run() {
            String suffix = "";
            for (int i = 0; i < addPointCount; i++) {
                suffix += ".";
            }
            mNameTv.setText("正在获取地理位置" + suffix);
            mHandler.postDelayed(this, 200);
            addPointCount++;
            if (addPointCount > 3) {
                addPointCount = 1;
            }
        }
    };

    /**
     * Moves the camera to zoom 17 without geocoding, so the name and address already shown stay in
     * place.
     */
    private void showLatLng(LatLng latLng) {
        MapStatusUpdate loc;
        loc = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.animateMapStatus(loc);
    }


    /**
     * The selected state is the inverse of enabled, so the disabled send view is drawn with its
     * selected look.
     */
    private void setSendBtnClickAble(boolean enable) {
        mSendV.setSelected(!enable);
        mSendV.setClickable(enable);
    }


    /**
     * Number of dots in the loading text, kept in the range 1 to 3 by mMapChange.
     */
    int addPointCount = 1;

    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // Skipped while a place set in code is in force, so the indicator and the text stay as
            // they are.
            if (breakSetAddress) {
                return;
            }
            // A Message obtained with a Runnable runs that Runnable when it is handled, which
            // starts the dot loop.
            Message message = Message.obtain(mHandler, mMapChange);
            message.sendToTarget();
            mHandler.post(() -> {
                setSendBtnClickAble(false);
            });
            // While the map moves, the pin is lifted 10 dp and its shadow shrinks to 0.7;
            // onMapStatusChangeFinish brings both back.
            AnimationsUtil.translateY(mIndicatorIv, MAP_ANIM_DURATION, null, 0, -DisplayUtil.dip2px(getContext(), 10));
            AnimationsUtil.scale(mIndicatorBg, MAP_ANIM_DURATION, null, 1, 0.7f);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            LogUtils.v(TAG, "new onMapStatusChangeStart");
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (!isTouchMap || breakSetAddress) {
                return;
            }
            mHandler.post(() -> {
                try {
                    // Animating from the current translation and scale lets a drop that starts
                    // mid-lift continue from where the views are.
                    AnimationsUtil.translateY(mIndicatorIv, MAP_ANIM_DURATION, null, mIndicatorIv.getTranslationY(), 0);
                    AnimationsUtil.scale(mIndicatorBg, MAP_ANIM_DURATION, null, mIndicatorBg.getScaleX(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The map centre, under the fixed indicator, is taken as the chosen point and
            // reverse-geocoded.
            mLatLng = mapStatus.target;
            dpGeoLoc(mLatLng);
        }
    }

    boolean isTouchMap = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_SEARCH) {
            PoiInfo info = PosterSearchLocActivity.getSelect(data);
            // A result with no PoiInfo or no location is rejected with a toast, and the current
            // selection is kept.
            if (info != null && info.location != null) {
                // Set so that moving the map to the picked place does not geocode the centre and
                // replace it.
                breakSetAddress = true;
                mData = info;
                mLatLng = mData.location;
                showLatLng(mLatLng);
                showLocNameAddress(mData.name, mData.address);
                setSendBtnClickAble(true);
            } else {
                ToastUtil.refreshToast("位置选择失败,请重试!");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dot loop and drops every other queued message before the map SDK objects are
        // destroyed.
        mHandler.removeCallbacks(mMapChange);
        mHandler.removeCallbacksAndMessages(null);
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mGeoCoder != null)
            mGeoCoder.destroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }

}
