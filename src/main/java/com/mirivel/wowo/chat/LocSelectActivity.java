/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. A four-tab pager lists
 * either reverse-geocoded nearby places (the "位置" tab) or nearby POI results searched by the other
 * tabs' titles. Nothing is built until permissions are held; then initPermissionOperation sets up
 * the views, and 500 ms later the device is located, the map is centred and the list is filled.
 * mLatLng is the map centre that every query shares. Finishing a touch-driven map move re-queries
 * around the new centre, while a pick from the list only pans, which the isTouchMap flag controls.
 * POI results reach the page that asked through the mPoiSearchFrags queue, and geocode results go
 * to whichever page is showing.
 */
package com.mirivel.wowo.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mirivel.wowo.R;
import com.mirivel.wowo.broadcast.SimpleBDLocListener;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LocShareAdapter;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

/**
 * Desc:地图位置选择，定位+搜索+列表
 */
public class LocSelectActivity extends BaseLocActivity implements LocShareFragment.OnFragEvent, View.OnClickListener {

    private WowoBar mWowobar;
    private MapView mMapView;
    private BaiduMap mMap;
    private GeoCoder mGeoCoder;
    private PoiSearch mPoiSearch;
    /**
     * Null until the first location fix or finished map move; page switches skip loading while it
     * is null.
     */
    private LatLng mLatLng;
    private View mProgressBar;
    /**
     * Only carries the delayed gotoMyLoc call; onDestroy removes it so it cannot run after
     * destruction.
     */
    private Handler mHandler = new Handler();
    private MagicIndicator mMagicIndicator; // 标题
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private final LinkedList<LocShareFragment> mPoiSearchFrags = new LinkedList<>(); // pages whose POI requests await their results, oldest first
    /**
     * Intent extra key under which sendLoc returns the chosen PoiInfo.
     */
    public static final String RESULT_DATA = "select_loc";
    public static final int RESULT_CODE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_share);

        // 权限是否已经 OK, 不ok申请权限
        autoReqPermissions();
    }

    @Override
    public void initPermissionOperation() {
        initView();
        setUpMapView();
        setUpViewPager();
        showProgress();
        mHandler.postDelayed(this::gotoMyLoc, 500);
    }

    private void initView() {
        mWowobar = findViewById(R.id.wowobar);
        mMapView = findViewById(R.id.mapview);
        mProgressBar = findViewById(R.id.progress);
        findViewById(R.id.send_v).setOnClickListener(this);
        findViewById(R.id.mine_loc_iv).setOnClickListener(this);

        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
    }

    private void setUpMapView() {
        mMapView.showScaleControl(false); // 不显示比例尺
        mMap = mMapView.getMap();
        // Any touch marks the next finished map move as user-driven, turning queries back on after
        // onItemSelect turned them off.
        mMap.setOnMapTouchListener(motionEvent -> isTouchMap = true);

        // Starting zoom; showMapWithLatLng later zooms in to 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mMap.setMapStatus(msu);

        // 非跟随模式，默认跟随
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMap.setMyLocationConfiguration(config); // Mode

        mMap.setMyLocationEnabled(true); // EnableLocInView
        mGeoCoder = GeoCoder.newInstance();
        mPoiSearch = PoiSearch.newInstance();
        // All search and map listeners are registered here, before gotoMyLoc can issue the first
        // request.
        mPoiSearch.setOnGetPoiSearchResultListener(new MyGetPoiSearchResult());
        mMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
        mMap.setOnMapLoadedCallback(() -> {
            // Sizes are only known once the map has loaded. For example, a 1080-pixel-wide map at
            // density 3 puts the zoom controls at x = 1080 - 144 = 936, which is 48 dp from the
            // right edge and 140 dp from the bottom.
            int marginR = mMapView.getWidth() - DisplayUtil.dip2px(this, 48);
            int marginB = mMapView.getHeight() - DisplayUtil.dip2px(this, 140);
            mMapView.setZoomControlsPosition(new Point(marginR, marginB));
        });
    }

    private void gotoMyLoc() {
        new SimpleBDLocListener() {
            @Override
            protected void onLocResponse(boolean isSuccess, LatLng latLng, String errorMsg) {
                // On failure the error is shown as a toast, the spinner is hidden and the current
                // page's list is put into its load-error state.
                if (!isSuccess) {
                    ToastUtil.refreshToast(errorMsg);
                    dismissProgress();
                    LocShareFragment currentFrag = getCurrentFrag();
                    LocShareAdapter adapter = currentFrag.getAdapter();
                    adapter.setLoadError();
                } else {
                    // The fix becomes the shared centre; the map recentres without clearing
                    // overlays and reverse-geocodes, so the result fills the current page.
                    mLatLng = latLng;
                    showMapWithLatLng(false, latLng, true);
                }
            }
        }.start(5000);
    }

    /**
     * Null positions are ignored. isClean wipes every overlay and drops a draggable marker at
     * zIndex 4. The camera always animates to zoom 17, and isReverseGeo also asks for an address
     * whose result lands on the page current when it arrives.
     */
    void showMapWithLatLng(boolean isClean, LatLng latLng, boolean isReverseGeo) {
        if (latLng == null) return;
        if (isClean) {
            mMap.clear();
            // add marker overlay
            MarkerOptions ooA = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication)).zIndex(4).draggable(true);
            mMap.addOverlay(ooA);
        }
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.animateMapStatus(msu);
        if (isReverseGeo) {
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Builds one LocShareFragment per title. Each page gets its title as keyWord, and isGeo is
     * true only for "位置", so that page reverse-geocodes and the other three run keyword POI
     * searches.
     */
    private void setUpViewPager() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("位置");
        titles.add("楼栋");
        titles.add("宿舍");
        titles.add("学院");

        ArrayList<LocShareFragment> frags = new ArrayList<>(titles.size());
        for (String title : titles) {
            LocShareFragment frag = new LocShareFragment();
            Bundle data = new Bundle();
            data.putString("keyWord", title);
            data.putBoolean("isGeo", "位置".equals(title));
            frag.setArguments(data);
            frags.add(frag);
        }
        // The activity handles each page's onLoadMore, onItemSelect and cleanSelect events.
        for (LocShareFragment frag : frags) {
            frag.setOnFragEvent(this);
        }
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), frags, titles);
        mViewPager.setAdapter(mAdapter);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.8f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return frags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simpleTitle = new ScaleTransitionPagerTitleView(context, 15);
                // Unselected titles shrink to 93% of the selected size.
                simpleTitle.setMinScale(0.93F);
                simpleTitle.setText(titles.get(index));
                simpleTitle.setTextSize(16);
                simpleTitle.setNormalColor(Color.parseColor("#949494"));
                simpleTitle.setSelectedColor(Color.parseColor("#60340e"));
                simpleTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simpleTitle;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Null means no indicator is drawn under the titles; only colour and scale mark
                // the selected tab.
                return null;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Keeps the title strip in step with swipes; the title click listeners handle the other
        // direction.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Refreshes the newly shown page's item state, then loads only when a centre is
                // known and the page reports needLoadData for it. Geo pages reverse-geocode, and
                // other pages search page 0 with their own keyword.
                LocShareFragment currentFrag = getCurrentFrag();
                currentFrag.notifyItemByPosition();

                if (mLatLng != null && currentFrag.needLoadData(mLatLng)) {
                    if (currentFrag.isGeoSearch()) {
                        showProgress();
                        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
                    } else {
                        String poiKeyWord = currentFrag.getPoiKeyWord();
                        showProgress();
                        poiSearch(mLatLng, poiKeyWord, 0);
                    }
                }
            }
        });
    }

    /**
     * Starts true, so the first map move queries. onItemSelect sets it false and any map touch
     * sets it true again.
     */
    boolean isTouchMap = true;

    /**
     * Geo搜索，反Geo解析
     */
    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // A pan caused by a list pick must not re-query, or the list the user is picking from
            // would be replaced.
            if (!isTouchMap) {//防止手动选择而触发滑动地图卡顿
                return;
            }
            // The new centre becomes the position for this query, for later page loads and for the
            // results this query returns.
            mLatLng = mapStatus.target;
            LocShareFragment currentFrag = getCurrentFrag();
            if (currentFrag.isGeoSearch()) {
                // 获取地址信息
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(mLatLng);
                mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
            } else {
                poiSearch(mLatLng, currentFrag.getPoiKeyWord(), 0);
            }
            showProgress();
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    }

    void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    void dismissProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * POI搜索
     */
    private class MyGetPoiSearchResult implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Each result goes to the page that sent its request; results come back in request order.
            dismissProgress();
            LogUtils.v(TAG, "onGetPoiResult");
            // Pairs this result with the oldest queued page; the current page is used when the
            // queue is empty.
            LocShareFragment fragment = mPoiSearchFrags.isEmpty() ? getCurrentFrag() : mPoiSearchFrags.poll();
            // Passes mLatLng as it is when the result arrives, which may be newer than the centre
            // the search used.
            fragment.poiResult(poiResult, mLatLng);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {
            LogUtils.v(TAG, "onGetPoiDetailResult");

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // This fills the page current at arrival and pairs it with the
            // latest mLatLng.
            dismissProgress();
            LocShareFragment frag = getCurrentFrag();
            frag.geoResult(reverseGeoCodeResult, mLatLng); // 后期解析出来的定位
        }
    }

    /**
     * Looks up the page at the pager's current index; the cast relies on setUpViewPager adding
     * only LocShareFragment pages.
     */
    private LocShareFragment getCurrentFrag() {
        LocShareFragment curFrag = (LocShareFragment) mAdapter.getItem(mViewPager.getCurrentItem());
        return curFrag;
    }

    @Override
    public void onLoadMore(LatLng location, int pageIndex, boolean isGeo, String keyWord) {
        getCurrentFrag().onRefresh();

        if (isGeo) {
            // 获取地址信息
            if (location == null) {
                getCurrentFrag().getAdapter().setLoadError(); // 无法定位时处理
                return;
            }
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(location);
            mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            poiSearch(location, keyWord, pageIndex);
        }
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemSelect(PoiInfo selectInfo) {
        isTouchMap = false;//此次操作禁止触发滑动地图
        // Pans to the chosen item without clearing overlays and without reverse-geocoding.
        showMapWithLatLng(false, selectInfo.location, false);
    }

    /**
     * 清除所有的选定
     */
    @Override
    public void cleanSelect() {
        // Walks every page, skipping null fragments, null adapters and empty lists. On each page
        // it clears isPano on the first flagged item only, records that position and redraws just
        // that row.
        for (Fragment fragment : mAdapter.getFragments()) {
            if (fragment == null) {
                continue;
            }
            LocShareFragment locShareFragment = (LocShareFragment) fragment;
            LocShareAdapter adapter = locShareFragment.getAdapter();
            if (adapter == null) {
                continue;
            }
            ArrayList<PoiInfo> datas = adapter.mDatas;
            if (Utils.isEmpty(datas)) {
                continue;
            }
            for (int i = 0; i < datas.size(); i++) {
                PoiInfo poiInfo = datas.get(i);
                if (poiInfo.isPano) {
                    poiInfo.isPano = false;
                    locShareFragment.setNeedRefreshPosition(i);
                    locShareFragment.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_v:
                sendLoc();
                break;

            case R.id.mine_loc_iv:
                gotoMyLoc();
                break;
        }
    }

    private void sendLoc() {
        // Prefers the current page's selection; otherwise it takes the first selection found in
        // page order. With none, a toast is shown and the activity stays open.
        PoiInfo selectItem = getCurrentFrag().getAdapter().getSelectItem();
        if (selectItem == null) {
            for (Fragment fragment : mAdapter.getFragments()) {
                if (fragment == null) {
                    continue;
                }
                LocShareFragment locShareFragment = (LocShareFragment) fragment;
                if (locShareFragment.getAdapter() == null) {
                    continue;
                }
                selectItem = locShareFragment.getAdapter().getSelectItem();
                if (selectItem != null) {
                    break;
                }
            }
        }

        if (selectItem == null) {
            ToastUtil.refreshToast("请选择一个位置");
            return;
        }
        LogUtils.v(TAG, "name:" + selectItem.name);
        LogUtils.v(TAG, "uid:" + selectItem.uid);
        LogUtils.v(TAG, "address:" + selectItem.address);
        LogUtils.v(TAG, "city:" + selectItem.city);
        LogUtils.v(TAG, "phoneNum:" + selectItem.phoneNum);
        LogUtils.v(TAG, "postCode:" + selectItem.postCode);
        LogUtils.v(TAG, "type:" + selectItem.type);
        LogUtils.v(TAG, "location:" + selectItem.location);

        // The PoiInfo travels as an extra under RESULT_DATA with RESULT_OK before the activity
        // finishes.
        Intent data = new Intent();
        data.putExtra(RESULT_DATA, selectItem);
        setResult(RESULT_OK, data);
        LogUtils.v(TAG, "selectItem:" + selectItem.name + selectItem.address);
        finish();
    }

    void poiSearch(LatLng location, String keyWord, int pageIndex) {
        // With no centre or keyword, no request is sent and nothing is queued; the current page is
        // marked errored and the spinner hidden.
        if (location == null || TextUtils.isEmpty(keyWord)) {
            dismissProgress();
            getCurrentFrag().getAdapter().setLoadError(); // 无法定位时处理
            return;
        }
        // Asks for 11 results per page within a 5000 m radius, starting at the given page number.
        PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(keyWord).pageNum(pageIndex).pageCapacity(11);
        option.location(location);
        option.radius(5000);
        // Queued before the request is sent, so onGetPoiResult can match the result to this page.
        mPoiSearchFrags.add(getCurrentFrag());
        mPoiSearch.searchNearby(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity closed before permission setup created these objects;
        // pending gotoMyLoc calls are dropped first.
        mHandler.removeCallbacksAndMessages(null);
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
