/*
 * A location picker that is opened for a result with a starting PoiInfo and returns the POI the
 * user taps. It switches between three modes: a tab pager of POI lists, a city list, and a keyword
 * search list. Each tab and the search view is a PosterSearchLocFragment. One PoiSearch and one
 * GeoCoder serve every fragment, and their listeners hand each result to whatever getCurrentFrag
 * returns when the callback arrives, so the mode and tab at that moment decide which list receives
 * it. Changing city geocodes the city name into a new mLatLng, and later nearby searches use that
 * point.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.SelectCityAdapter;
import com.mirivel.wowo.android.poster.bean.CitySortBean;
import com.mirivel.wowo.android.poster.fragment.PosterSearchLocFragment;
import com.mirivel.wowo.chat.BaseLocActivity;
import com.mirivel.wowo.imlea.CharacterParser;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

// 获取 Poi (多个选项- 菜单 全部，学校，小区, 写字楼)
//     获取附近的Poi  searchNearby
public class PosterSearchLocActivity extends BaseLocActivity implements PosterSearchLocFragment.OnFragEvent,
        View.OnClickListener, SideBar.OnTouchingLetterChangedListener {

    private LatLng mLatLng;
    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private EditText mSearchEd;
    private TextView mSearchTv;
    private LinearLayout mSelectLocLl;
    private TextView mSelectCityTv;
    private ImageView mSelectLocIv;
    private SideBar side_bar;
    private TextView side_tv;
    private RecyclerView mSelectCitysRecyclerView;
    private View mSearchContent;
    private View mMainContent;
    private View mSelectCityContent;
    private View clear_iv;

    private ArrayList<PosterSearchLocFragment> mTabFragments;
    private PosterSearchLocFragment mSearchFragment;

    private final int MODE_NORMAL = 1;
    private final int MODE_SELECT_CITY = 2;
    private final int MODE_SEARCH = 3;
    private int mMode = MODE_NORMAL;

    private LinearLayoutManager mSelectCityLayoutManager;
    private SelectCityAdapter mSelectCityAdapter;
    private ArrayList<CitySortBean> mCityList;


    private PoiInfo mSelectPoiInfo;
    private String selectCity;

    /**
     * Reads the same "PoiInfo" key that onItemSelect puts into the result intent and
     * toNativeForSelecr puts into the launch intent.
     */
    public static PoiInfo getSelect(Intent data) {
        return data.getParcelableExtra("PoiInfo");
    }

    /**
     * selectPoi must carry a city and a location, because onCreate reads both with no null check.
     */
    public static void toNativeForSelecr(Activity startActivity, PoiInfo selectPoi, int requestCode) {
        Intent intent = new Intent(startActivity, PosterSearchLocActivity.class);
        intent.putExtra("PoiInfo", selectPoi);
        startActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_search_loc);
        // The passed POI's city is the original city; isSelectOriCity compares against it to
        // choose nearby search or city search.
        mSelectPoiInfo = getIntent().getParcelableExtra("PoiInfo");
        selectCity = mSelectPoiInfo.city;
        mLatLng = mSelectPoiInfo.location;
        initPermissionOperation();
    }

    @Override
    public void initPermissionOperation() {
        // Order matters here: initView finds mViewPager and mMagicIndicator before setUpViewPager
        // uses them, and setUpMapView creates mGeoCoder before the reverse geocode below. That
        // first reverse-geocode result goes to the first tab, because mMode starts as MODE_NORMAL.
        initView();
        setUpMapView();
        setUpViewPager();
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
    }

    private void initView() {
        // Header View
        mSelectLocLl = (LinearLayout) findViewById(R.id.select_loc_ll);
        mSelectCityTv = (TextView) findViewById(R.id.select_loc_tv);
        mSelectCityTv.setText(selectCity);
        mSelectLocIv = (ImageView) findViewById(R.id.select_loc_iv);
        mSelectLocLl.setOnClickListener(this);
        mSearchEd = (EditText)findViewById(R.id.search_ed);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        clear_iv = findViewById(R.id.clear_iv);
        clear_iv.setOnClickListener(this);

        // An empty trimmed text clears the current list at once; any other text schedules a
        // debounced search.
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trimText4TextView = ViewUtils.getTrimText4TextView(mSearchEd);
                boolean empty = TextUtil.isEmpty(trimText4TextView);
                ViewUtils.setViewVisible(clear_iv, empty ? View.GONE : View.VISIBLE);
                if (empty) {
                    clearCurrentFragmentList();
                } else {
                    delaySearch(trimText4TextView);
                }
            }
        });

        // The IME search action, or IME_NULL from a hardware enter key, searches at once without
        // the debounce delay. Empty text only clears the list.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                ViewUtils.hideSoftInput(this, mSearchEd);
                String trimText4TextView = ViewUtils.getTrimText4TextView(mSearchEd);
                doKeywordSearch(trimText4TextView);
                return true;
            }
            return false;
        });

        mSearchTv.setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);

        // ViewPager
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        side_bar = (SideBar) findViewById(R.id.side_bar);
        side_tv = (TextView) findViewById(R.id.side_tv);
        side_bar.setTextView(side_tv);
        side_bar.setOnTouchingLetterChangedListener(this);

        // City slection
        mSelectCitysRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mSelectCityLayoutManager = new LinearLayoutManager(getContext());
        mSelectCitysRecyclerView.setLayoutManager(mSelectCityLayoutManager);
        // The adapter starts with no data; initSelectCityMode fills it the first time city mode is
        // opened.
        mSelectCityAdapter = new SelectCityAdapter(this ,null);
        mSelectCitysRecyclerView.setAdapter(mSelectCityAdapter);
        mSelectCityAdapter.setOnItemClick(new SelectCityListen());


        // Add the sticky headers decoration
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mSelectCityAdapter);
        mSelectCitysRecyclerView.addItemDecoration(decoration);
        // Add touch listeners
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mSelectCitysRecyclerView, decoration);
        mSelectCitysRecyclerView.addOnItemTouchListener(touchListener);
        mSelectCitysRecyclerView.setVerticalScrollBarEnabled(false);

        mSearchContent = findViewById(R.id.search_content);
        mMainContent = findViewById(R.id.main_content);
        mSelectCityContent = findViewById(R.id.select_city_content);

        // The search fragment is built apart from the tabs, with a third argument of true. It sits
        // in search_content, which is visible only in MODE_SEARCH.
        mSearchFragment = PosterSearchLocFragment.newInstance("search", mSelectPoiInfo, true);
        mSearchFragment.setOnFragEvent(this);
        getSupportFragmentManager().beginTransaction().add(R.id.search_content,
                mSearchFragment, "search").commit();
    }

    private void doKeywordSearch(String keyword) {
        // The old results are cleared before the new request, so an empty keyword leaves an empty
        // list rather than stale rows.
        clearCurrentFragmentList();

        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is stored on the search fragment, while poiSearch sends the request for
            // whichever fragment getCurrentFrag returns.
            mSearchFragment.setKeyWord(keyword);
            poiSearch(mLatLng, keyword, 0);
        }
    }

    private void delaySearch(String keyword) {
        // Debounce: each keystroke posts its own runnable, and a runnable searches only if the
        // field still holds the same trimmed text after 1000 ms. For example, typing "a" and then
        // "ab" within a second makes the "a" runnable see "ab" and return, so only the "ab" search
        // runs. onDestroy removes runnables that are still pending.
        mHandler.postDelayed(() -> {
            if (keyword == null || !keyword.equals(ViewUtils.getTrimText4TextView(mSearchEd))) {
                return;
            }
            doKeywordSearch(keyword);
        }, 1000);
    }

    /**
     * Created when the activity is built on the main thread, so the delayed runnables run on the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    private void clearCurrentFragmentList() {
        PosterSearchLocFragment currentFrag = getCurrentFrag();
        currentFrag.clearList();
        // An empty string passed to setLoadEmpty is used whenever a list is reset with no query.
        currentFrag.setLoadEmpty("");
    }

    private void setUpMapView() {
        // Both search objects are released in onDestroy; their listeners route every result
        // through getCurrentFrag.
        mGeoCoder = GeoCoder.newInstance();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MyGetPoiSearchResult());
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
    }

    /**
     * The list order fixes tab indexes: each name becomes a tab title and is passed to
     * PosterSearchLocFragment.newInstance for its fragment.
     */
    private final ArrayList<String> names = new ArrayList<String>(){
        {
            add("全部");
            add("学校");
            add("小区");
            add("写字楼");
        }
    };
    private ViewPagerAdapter mAdapter;

    private void setUpViewPager() {
        // Every tab fragment shares this activity as its OnFragEvent, so loads, selections and
        // keyboard hiding all come back here.
        mTabFragments = new ArrayList<>(names.size());
        for (String name: names) {
            mTabFragments.add(PosterSearchLocFragment.newInstance(name, mSelectPoiInfo));
        }
        for (PosterSearchLocFragment fragment: mTabFragments) {
            fragment.setOnFragEvent(this);
        }
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabFragments, names);
        mViewPager.setAdapter(mAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(names.get(index));
                titleView.setMinScale(1.0f);
                titleView.setTextSize(14);
                titleView.setNormalColor(DisplayUtil.getTextColor8f8e8e(getContext()));
                titleView.setSelectedColor(DisplayUtil.getTextColorBlack(getContext()));
                // Tapping a title changes the page, which fires onPageSelected below and loads
                // that tab if needed.
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 30, 2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the stored location is used; a tab that needLoadData reports as already
                // loaded is not requested again.
                attemptDoPotGeoSearch(mLatLng);
            }
        });
    }

    /**
     * Does nothing without a location. Geo-search fragments get a reverse geocode of the point,
     * and the others get a page-0 POI search with their own keyword.
     */
    private void attemptDoPotGeoSearch(LatLng latLng) {
        PosterSearchLocFragment fragment = getCurrentFrag();
        if (latLng != null && fragment.needLoadData()) {
            if (fragment.isGeoSearch()) {
                ReverseGeoCodeOption target = new ReverseGeoCodeOption().location(latLng);
                mGeoCoder.reverseGeoCode(target);
            } else {
                poiSearch(latLng, fragment.getPoiKeyWord(), 0);
            }
        }
    }

    private PosterSearchLocFragment getCurrentFrag() {
        // Both requests and callbacks go through this, so switching mode or tab while a request is
        // in flight sends the result to the new list.
        if (mMode == MODE_SEARCH) {
            return mSearchFragment;
        }
        int currentItem = mViewPager.getCurrentItem();
        return mTabFragments.get(currentItem);
    }

    @Override
    public void onLoadMore(int pageIndex, boolean isGeoSearch, String keyword) {
        getCurrentFrag().onRefresh();
        if (isGeoSearch) {
            if (mLatLng == null) {
                getCurrentFrag().setLoadError();
                return;
            }
            ReverseGeoCodeOption target = new ReverseGeoCodeOption().location(mLatLng);
            mGeoCoder.reverseGeoCode(target);
        } else {
            poiSearch(mLatLng, keyword, pageIndex);
        }
    }

    /**
     * The mLatLng parameter hides the field of the same name. An empty keyword marks the list as
     * failed and sends nothing.
     */
    private void poiSearch(LatLng mLatLng, String keyword, int pageIndex) {
        PosterSearchLocFragment frag = getCurrentFrag();
        if (TextUtils.isEmpty(keyword)) {
            frag.setLoadError();
            return;
        }
        frag.onRefresh();
        // Outside the original city, the search is made by city name with the current fragment's
        // keyword, and the location is not used.
        if (!isSelectOriCity()) {
            poiSearchAtCityMode(pageIndex );
        } else if (mLatLng != null){
            // Inside the original city, the search is nearby with 11 results per page and a radius
            // of 1500 around the point. With no point, the list shows an error instead.
            PoiNearbySearchOption pageCapacity = new PoiNearbySearchOption()
                    .keyword(keyword)
                    .pageNum(pageIndex)
                    .pageCapacity(11)
                    .location(mLatLng)
                    .radius(1500);
            mPoiSearch.searchNearby(pageCapacity);
        } else {
            frag.setLoadError();
        }
    }

    private void poiSearchAtCityMode(int pageIndex) {
        // The keyword comes from the current fragment, not from the text typed in the search
        // field.
        PoiCitySearchOption pageCapacity = new PoiCitySearchOption()
                .city(selectCity)
                .keyword(getCurrentFrag().getPoiKeyWord())
                .pageCapacity(11)
                .pageNum(pageIndex);
        mPoiSearch.searchInCity(pageCapacity);
    }

    @Override
    public void onItemSelect(PoiInfo poiInfo) {
        // Returns the chosen POI under the "PoiInfo" key that getSelect reads.
        setResult(RESULT_OK, new Intent().putExtra("PoiInfo", poiInfo));
        finish();
    }

    @Override
    public void hideSoftInput() {
        ViewUtils.hideSoftInput(this, mSearchEd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // updateModeView turns a second tap into a return to normal mode, so the header works
            // as a toggle. The city list is loaded only while mCityList is still null.
            case R.id.select_loc_ll:
                updateModeView(MODE_SELECT_CITY);
                if (mCityList == null) {
                    initSelectCityMode();
                }
                break;
            case R.id.search_tv:
                updateModeView(MODE_SEARCH);
                // Entering search with an empty field shows the empty state instead of an old
                // result list.
                if (TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd))) {
                    mSearchFragment.setLoadEmpty("");
                }
                break;
            case R.id.cancel_tv:
                // Cancel first leaves city or search mode, and it closes the screen only when
                // already in normal mode.
                if (mMode != MODE_NORMAL) {
                    updateModeView(MODE_NORMAL);
                } else {
                    finish();
                }
                break;
            case R.id.clear_iv:
                // Setting empty text fires the watcher, which hides this button and clears the
                // current list.
                mSearchEd.setText("");
                break;
        }
    }

    private void initSelectCityMode() {
        // The comma-separated asset of city names is read and sorted off the UI thread, and a
        // progress dialog is shown until onPostExecute.
        new AsyncTask<Void, Void, List<CitySortBean>>() {
            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(List<CitySortBean> beanList) {
                dismissDialog();
                mCityList = new ArrayList<>(beanList);
                mSelectCityAdapter.reSetAndNotifyDatas(mCityList);
            }

            @Override
            protected List<CitySortBean> doInBackground(Void... params) {
                String[] c_name = IoUtils.readAssetsFileContent(getContext(), "city_name.txt").split(",");
                List<CitySortBean> cityList = new ArrayList<>();
                for (String s : c_name) {
                    cityList.add(new CitySortBean(s));
                }
                // The list goes through CharacterParser.syncData1 and then syncData3, and each
                // result replaces cityList.
                cityList = CharacterParser.syncData1(cityList);
                cityList = CharacterParser.syncData3(cityList);
                // The original city is added at index 0 after sorting and marked isFirst with its
                // own tag, so it stays at the top, where the "↑" side-bar entry scrolls.
                CitySortBean citySortBean = new CitySortBean(mSelectPoiInfo.city);
                citySortBean.isFirst = true;
                citySortBean.setTag("当前定位城市");
                cityList.add(0, citySortBean);
                return cityList;
            }
        }.execute();
    }


    // stype:  1 normal , 2 cityselect, 3 search
    private void updateModeView(int mode) {
        // Asking for city mode while already in it becomes a request for normal mode; asking for
        // any other current mode does nothing.
        if (mMode == mode && mMode == MODE_SELECT_CITY) {
            mode = MODE_NORMAL;
        }
        if (mMode == mode) {
            return;
        }
        // The first switch hides the views of the old mode, and the second shows those of the new
        // one. Leaving search clears the text, and because mMode still equals MODE_SEARCH at that
        // point, the watcher clears the search fragment's list, not a tab's list.
        switch (mMode) {
            case MODE_NORMAL:
                mMainContent.setVisibility(View.GONE);
                break;
            case MODE_SELECT_CITY:
                mSelectCityContent.setVisibility(View.GONE);
                mSelectLocIv.setImageResource(R.drawable.ic_poster_map_loc_bottom_more);
                break;
            case MODE_SEARCH:
                ViewUtils.hideSoftInput(this, mSearchEd);
                mSearchEd.setVisibility(View.GONE);
                mSearchEd.setText("");
                mSearchTv.setVisibility(View.VISIBLE);
                mSearchContent.setVisibility(View.GONE);
                break;
        }

        switch (mode) {
            case MODE_NORMAL:
                mSearchTv.setVisibility(View.VISIBLE);
                mMainContent.setVisibility(View.VISIBLE);
                break;
            case MODE_SELECT_CITY:
                mSelectCityContent.setVisibility(View.VISIBLE);
                mSelectLocIv.setImageResource(R.drawable.ic_poster_map_loc_top_more);
                break;
            case MODE_SEARCH:
                mSearchTv.setVisibility(View.GONE);
                mSearchContent.setVisibility(View.VISIBLE);
                mSearchEd.setVisibility(View.VISIBLE);
                mSearchEd.requestFocus();
                ViewUtils.showSoftInput(this, mSearchEd);
                break;
        }

        // Assigned last, so getCurrentFrag still reflects the old mode during the transition.
        mMode = mode;
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        if (mSelectCityAdapter == null) {
            return;
        }
        int position;
        if ("↑".equals(s)) {
            position = 0;
        } else {
            position = mSelectCityAdapter.findTagPosition(s, mSelectCityLayoutManager.findFirstVisibleItemPosition());
        }
        mSelectCityLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Closes the dialog opened by the city click before it started geocoding.
            dismissDialog();
            // If geocoding fails or returns no point, the user sees a toast and the current list
            // shows an error; mLatLng keeps its old value.
            if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR || geoCodeResult.getLocation() == null) {
                ToastUtil.refreshToast("获取选取位置失败");
                getCurrentFrag().setLoadError();
                return;
            }
            LatLng latLng = geoCodeResult.getLocation();
            // Later nearby and reverse-geocode requests use the geocoded point of the chosen city,
            // and then the current list reloads from page 0.
            mLatLng = latLng;
            PosterSearchLocFragment frag = getCurrentFrag();
            onLoadMore(0, frag.isGeoSearch(), frag.getPoiKeyWord());
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            PosterSearchLocFragment frag = getCurrentFrag();
            // The fragment handles the reverse-geocode result, both for the first load and for
            // paging.
            frag.geoResult(reverseGeoCodeResult);
        }
    }

    private class MyGetPoiSearchResult implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            PosterSearchLocFragment frag = getCurrentFrag();
            // Paged and first-page POI results both arrive here and go to the list that is current
            // at callback time.
            frag.poiResult(poiResult);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            LogUtils.v(TAG, "onGetPoiDetailResult");
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    private boolean isSelectOriCity() {
        // The two cities count as the same when they are equal after every "市" is removed, so "X市"
        // matches "X". Utils.isEmpty checks both names before they are compared.
        return !Utils.isEmpty(new String[]{selectCity, mSelectPoiInfo.city}) && selectCity.replace("市", "").equals(mSelectPoiInfo.city.replace("市", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending debounce runnables so none can run a search after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mPoiSearch!= null)
            mPoiSearch.destroy();
        if (mGeoCoder!= null)
            mGeoCoder.destroy();
    }

    /**
     * Handles a tap on a city row: it resets every list, changes the search centre and returns to
     * normal mode.
     */
    private class SelectCityListen implements LoadMoreAdapter.OnItemClickListen {


        @Override
        public void onItemClick(View view, int position, long id) {
            CitySortBean data = mSelectCityAdapter.getItem(position);
            if (data != null) {
                // The search fragment and every tab are reset, because each one's results belonged
                // to the previous city.
                mSearchFragment.cleatListWithSetAdapterLoading();
                for (PosterSearchLocFragment frag : mTabFragments) {
                    frag.cleatListWithSetAdapterLoading();
                }
                // The row's tag name becomes the selected city and the header label.
                selectCity = data.getTagName();
                mSelectCityTv.setText(selectCity);
                // Going back to the original city restores the passed location and reloads at
                // once. Any other city is geocoded first, and onGetGeoCodeResult reloads when the
                // point arrives.
                if (isSelectOriCity()) {
                    mLatLng = mSelectPoiInfo.location;
                    PosterSearchLocFragment frag = getCurrentFrag();
                    // This runs while mMode is still MODE_SELECT_CITY, so getCurrentFrag returns
                    // the current tab, not the search fragment.
                    onLoadMore(0, frag.isGeoSearch(), frag.getPoiKeyWord());
                } else {
                    showDialog();
                    mGeoCoder.geocode(new GeoCodeOption().city(selectCity).address(selectCity));
                }
                // From city mode this hides the city list and shows the tab pager again.
                updateModeView(MODE_NORMAL);
            }
        }
    }
}
