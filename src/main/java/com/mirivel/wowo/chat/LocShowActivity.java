/*
 * Displays one shared location on a map with its name and address, and offers handoff to other
 * apps through MapUtil. It is opened either with a SimpleLocInfo extra, drawn at once, or with a
 * plain address string, which a city keyword search resolves first, the first hit becoming the
 * shown location. mData is the state shared by every path: initView, the marker code and the
 * toNagiv dialog all read it, so it must be set before initView runs. mMap exists only after
 * initView, so showMapWithLatLng is only reached once that has run.
 */
package com.mirivel.wowo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.utils.MapUtil;
import com.mirivel.wowo.broadcast.SimpleBDLocListener;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.LocNagivDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SystemUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LocShowActivity extends BaseLocActivity{

    public static final String INTENT_SIMPLE_LOC_INFO = "simpleLocinfo";
    private MapView mMapView;
    private BaiduMap mMap;
    private SimpleLocInfo mData;
    /**
     * Opens this screen for an already known location, passed as a parcelable extra.
     */
    public static void toAc(Activity activity, SimpleLocInfo simpleLocInfo) {
        ActivityUtils.startActivity(activity
                ,LocShowActivity.class,INTENT_SIMPLE_LOC_INFO,simpleLocInfo);
    }

    /**
     * Opens this screen for a textual address under the "locAddress" key, which onCreate checks to
     * choose the search path.
     */
    public static void toAc(Activity activity, String locAddress) {
        ActivityUtils.startActivity(activity
                ,LocShowActivity.class,"locAddress",locAddress);
    }

    private TextView mLocNameTv;
    private TextView mLocAddressTv;
    private View mOperationV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_show);
        Intent intent = getIntent();
        // The address extra takes precedence: when it is present, any SimpleLocInfo extra is
        // ignored.
        if(intent.hasExtra("locAddress")) {
            mLocAddress = intent.getStringExtra("locAddress");
            // The search object is created only on the address path, so onDestroy releases one
            // only then.
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(new MyGetPoiSearchResult());
            mKeywordSearch = true;
        } else {
            mData = intent.getParcelableExtra(INTENT_SIMPLE_LOC_INFO);
        }
        if(mKeywordSearch) {
            doKeywordSearch();
        } else {
            showMapWithMyLoc();
        }
    }

    private void showMapWithMyLoc() {
        initView();
        showMapWithLatLng(mData.toLatLng());
    }

    private boolean mKeywordSearch = false;
    /**
     * Text before the first "·" is the city and text after it is the keyword, so "A·B" searches
     * keyword "B" in city "A"; without the separator the whole string is both city and keyword.
     * Only page 0 of results is requested.
     */
    private void doKeywordSearch() {
        String addr = mLocAddress;
        String keyword = addr;
        if (addr.contains("·")) {
            addr = mLocAddress.substring(0, mLocAddress.indexOf("·"));
            keyword = mLocAddress.substring(mLocAddress.indexOf("·") + 1, mLocAddress.length());
        }
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(addr).keyword(keyword).pageNum(0));
    }

    private PoiSearch mPoiSearch;
    private String mLocAddress;

    private void initView() {
        // All views and mMap are obtained here, so every caller of showMapWithLatLng depends on
        // this running first.
        mMapView = (MapView) findViewById(R.id.mapview);
        mMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mLocNameTv = (TextView) findViewById(R.id.loc_name_tv);
        mLocAddressTv = (TextView) findViewById(R.id.loc_address_tv);
        mOperationV = findViewById(R.id.operation_v);
        ViewUtils.setText(mLocNameTv, mData.getName());
        ViewUtils.setText(mLocAddressTv,mData.getAddress());
        // The option list is built on the first tap and reused by later taps.
        mOperationV.setOnClickListener(v -> {
            if(mNagivSelect != null) {
                toNagiv(mNagivSelect);
            } else {
                mNagivSelect = new ArrayList<>();
                // Package lookups run off the main thread, with a progress dialog shown before and
                // dismissed after, and then the choice dialog opens with the list.
                new AsyncTask<Void, Void, List<String>>() {
                    @Override
                    protected List<String> doInBackground(Void... voids) {
                        // Each option label is added only when a particular package is installed,
                        // so the list can be empty.
                        if(SystemUtils.isInstall(LocShowActivity.this,"com.baidu.BaiduMap")) {
                            mNagivSelect.add("百度地图");
                        }
                        if(SystemUtils.isInstall(LocShowActivity.this,"com.autonavi.minimap")) {
                            mNagivSelect.add("高德地图");
                        }
                        return mNagivSelect;
                    }

                    @Override
                    protected void onPreExecute() {
                        showDialog();
                    }

                    @Override
                    protected void onPostExecute(List<String> list) {
                        dismissDialog();
                        toNagiv(list);
                    }
                }.execute();
            }
        });
        findViewById(R.id.loc_iv).setOnClickListener(v -> {
            toDataLoc();
        });
    }

    /**
     * Recenters the map on the shown location and does nothing while mData is unset.
     */
    private void toDataLoc() {
        if(mData != null) {
            showMapWithLatLng(mData.toLatLng());
        }
    }

    ArrayList<String> mNagivSelect;
    /**
     * Position 0 always opens web navigation regardless of its label; other positions are
     * dispatched on the label string, and a label matching neither case does nothing.
     */
    final void toNagiv(List<String> datas) {
        LocNagivDialog.newInstance(this, datas)
                .setOnDialogItemClick((dialog, position, data) -> {
                    dialog.dismiss();
                    if(position == 0) {
                        MapUtil.toNavigBaiduWeb(this,mData);
                        return;
                    }
                    if(data == null) return;
                    switch (data) {
                        case "百度地图":
                            MapUtil.toNavigBaidu(this,mData);
                            break;
                        case "高德地图":
                            MapUtil.toNavigAmapMap(this,mData);
                            break;
                    }
                }).show();
    }


    /**
     * Clearing all overlays first keeps a single marker on the map; the marker is drawn from an
     * inflated layout, and the camera animates to zoom level 17 centered on it.
     */
    void showMapWithLatLng(LatLng latLng) {
        if(latLng == null) return;
        mMap.clear();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_indicator, null);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromView(view))
                .zIndex(1).draggable(true);
        mMap.addOverlay(markerOptions);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,17);
        mMap.animateMapStatus(mapStatusUpdate);
    }
    void showMyLoc() {
        new SimpleBDLocListener() {
            @Override
            protected void onLocResponse(boolean hasLocation, LatLng latlng, String adds) {
                runOnUiThread(() -> {

                });
            }

        }.start(5000);

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // The keyword path needs no device location, so it still searches after a denial. The
        // other path shows a hint only for the location request code.
        if(mKeywordSearch) {
            doKeywordSearch();
        } else {
            if (requestCode == PermissionCode.ACCESS_COARSE_LOCATION) {
                DialogFactory.createSimpleDialog(this
                        , getString(R.string.please_allow_permission, getString(R.string.tip_get_loc_permission))
                        , Dialog::dismiss).setConfirmBtnText(getString(R.string.word_ok)).show();
            }
        }
    }

    /**
     * Runs the same branch onCreate chose, so the search or the map display can also start from
     * here.
     */
    @Override
    protected void initPermissionOperation() {
        if(mKeywordSearch) {
            doKeywordSearch();
        } else {
            showMapWithMyLoc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView stays null when initView never ran, for example when the address search found
        // nothing, hence the null checks.
        if(mMap != null) mMap.clear();
        if(mMapView != null) mMapView.onDestroy();
        if(mPoiSearch != null) mPoiSearch.destroy();
    }

    private class MyGetPoiSearchResult implements OnGetPoiSearchResultListener {

        /**
         * The first returned place supplies the coordinates and address, but its name is replaced
         * with the full address string the screen was opened with.
         */
        public void onGetPoiResult(PoiResult result) {
            dismissDialog();
            LogUtils.v(TAG,"onGetPoiResult" + result);
            if(result != null) {
                List<PoiInfo> datas = result.getAllPoi();
                if(!Utils.isEmpty(datas)) {
                    PoiInfo info = datas.get(0);

                    mData = new SimpleLocInfo(info);
                    mData.setName(mLocAddress);
                    showMapWithMyLoc();
                    return;
                }
            }
            // A null reply or an empty result list leaves the map unbuilt and only shows a toast.
            ToastUtil.refreshToast("获取位置信息失败!");
        }

        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            LogUtils.v(TAG,"onGetPoiDetailResult");
        }


    }
}
