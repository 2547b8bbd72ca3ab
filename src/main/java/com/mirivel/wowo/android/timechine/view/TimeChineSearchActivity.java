/*
 * Search screen that pairs a search box with a five-tab pager of result fragments and a list of
 * hot words and saved history. Text changes drive a delayed search on the selected tab, the
 * keyboard search action forces one, and switching tabs re-runs the current text on the new tab.
 * The hot-words request fills mHistoryData, local history is appended, and the list is shown in
 * onCompleted. Clearing the box rebuilds the pager. Launching through toNative with a keyword
 * fills the box and then moves to the requested tab.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.OnResumePauseChangeAdapter;
import com.mirivel.wowo.android.db.TCSearchHistoryDb;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.timechine.adapter.TCSearchHistoryAdapter;
import com.mirivel.wowo.android.timechine.bean.TCSearchHistoryBean;
import com.mirivel.wowo.android.timechine.utils.TextViewLoopTipUtil;
import com.mirivel.wowo.fragment.timesearch.AllFragment3;
import com.mirivel.wowo.fragment.timesearch.ClubFragment;
import com.mirivel.wowo.fragment.timesearch.ITimeChineSearch;
import com.mirivel.wowo.fragment.timesearch.SpaceStationFragment;
import com.mirivel.wowo.fragment.timesearch.TimeChineFragment;
import com.mirivel.wowo.fragment.timesearch.UserFragment;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 时光机搜索
 */
public class TimeChineSearchActivity extends BaseNetActivity implements View.OnClickListener, TCSearchHistoryAdapter.OnEvent, AllFragment3.OnViewMoreContent {


    /**
     * Visible only while the box holds non-blank text; tapping it empties the box.
     */
    private ImageView mCleanIv;
    private EditText mSearchEd;
    private RecyclerView mRecyclerView;

    private ViewPager mViewPager;

    private MagicIndicator mMagicIndicator;

    /**
     * Rebuilt on each non-empty hot-words response in this order: hot tag, hot text, then an
     * optional history tag and the local entries. The adapter receives it in onCompleted.
     */
    private List<TCSearchHistoryBean> mHistoryData;
    private TCSearchHistoryAdapter mHistoryAdapter;
    private ViewPagerAdapter mAdapter;
    /**
     * Bound to the search box; started on non-blank text, paused on blank text and destroyed in
     * onDestroy.
     */
    TextViewLoopTipUtil mTextViewLoopTipUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_time_chine_search);

        initView();
        // Must exist before attemptAutoSearch, because setText there fires the text watcher, which
        // calls start() on this object.
        mTextViewLoopTipUtil = new TextViewLoopTipUtil(mSearchEd);
        mHistoryData = new ArrayList<>();

        // The request is asynchronous, so the auto search below does not wait for the list to
        // load.
        loadHistoryAndHotWords();
        attemptAutoSearch();
    }

    private String keyWord;
    private int pageIndex;

    private void attemptAutoSearch() {
        // setText below fires the text watcher, which schedules delaySearch for this keyword; no
        // search is started directly here.
        keyWord = getIntentStringValue("keyword");
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        if (!TextUtil.isEmpty(keyWord)) {
            mSearchEd.setText(keyWord);

            // 清除键值，防止切屏后又搜索一遍
            getIntent().putExtra("keyword", "");
            // After 200 ms the pager moves to the requested tab, and onPageSelected searches that
            // tab. For pageIndex 2, the club tab searches at about 200 ms, and the 1400 ms delayed
            // call is then skipped if that fragment's last keyword already matches.
            mHandler.postDelayed(() -> {
                mViewPager.setCurrentItem(pageIndex);
            }, 200);
        }
    }

    /**
     * pageIndex is a tab position, 0 to 4, in the order the fragments are added in setUpViewpager.
     */
    public static void toNative(Context context, String search, int pageIndex) {
        Intent intent = new Intent(context, TimeChineSearchActivity.class);
        intent.putExtra("keyword", search);
        intent.putExtra("pageIndex", pageIndex);
        ActivityUtils.startActivity(context, intent);
    }

    private void loadHistoryAndHotWords() {
        doHttpRequest(RequestManage.newGetTCHotWordsReq(this));
    }

    /**
     * Debounce: every text change posts a check 1400 ms later, and only a post whose captured text
     * still equals the box runs. Typing "a" then "ab" quickly drops the "a" post and searches
     * "ab". The text is neither trimmed nor forced, and it is added to history only if the search
     * actually runs.
     */
    private void delaySearch(String searchString) {
        mHandler.postDelayed(() -> {
            if (searchString.equals(mSearchEd.getText().toString())) {
                searchData(searchString, false, true);
            }
        }, 1400);
    }

    private void initView() {
        findViewById(R.id.return_iv).setOnClickListener(this);
        mSearchEd = findViewById(R.id.search_ed);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input such as "  " counts as empty.
                boolean isEmpty = TextUtils.isEmpty(s) || TextUtils.isEmpty(("" + s).trim());
                mCleanIv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                if (isEmpty) {
                    // Rebuilds the pager with fresh fragments so that old results disappear.
                    cleanData();
                    ViewUtils.setViewVisible(mRecyclerView, View.VISIBLE);
                    mTextViewLoopTipUtil.pause();
                } else {
                    delaySearch(s.toString());
                    ViewUtils.setViewVisible(mRecyclerView, View.GONE);
                    mTextViewLoopTipUtil.start();
                }
            }
        });
        // IME_NULL covers the Enter key as well as the keyboard's search action.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL) {
                hideSoftInput(v);
                String searchStr = mSearchEd.getText().toString();
                if (TextUtils.isEmpty(searchStr)) {
                    // With an empty box, the hint text becomes the query. Setting it also fires
                    // the watcher and queues a delayed search, which is skipped once the fragment
                    // holds that keyword.
                    searchStr = mSearchEd.getHint().toString();
                    mSearchEd.setText(searchStr);
                    if (!TextUtil.isEmpty(searchStr)) {
                        mSearchEd.setSelection(searchStr.length());
                    }
                }
                if (!TextUtils.isEmpty(searchStr)) {
                    // forceSearch is true, so pressing search again re-runs the same keyword.
                    searchData(searchStr, true, true);
                }
                return true;
            }
            return false;
        });
        mCleanIv = findViewById(R.id.clean_iv);
        mCleanIv.setOnClickListener(this);

        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        setUpViewpager();

        mRecyclerView = findViewById(R.id.tip_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; onCompleted supplies the hot-words and history list.
        mHistoryAdapter = new TCSearchHistoryAdapter(this, null);
        mHistoryAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mHistoryAdapter);
    }

    private void setUpViewpager() {
        // This order fixes the tab indices used by toNative and onJumpContentPage: 0 AllFragment3,
        // 1 SpaceStationFragment, 2 ClubFragment, 3 TimeChineFragment, 4 UserFragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AllFragment3().setOnViewMoreContent(this));
        fragments.add(new SpaceStationFragment());
        fragments.add(new ClubFragment());
        fragments.add(new TimeChineFragment());
        fragments.add(new UserFragment());

        // Titles are read by fragment index in getTitleView, so the array needs at least five
        // entries.
        List<String> titles = getStringList(R.array.tc_search_frag_tab);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);

        // Hides the keyboard on touch-down and returns false so the pager still handles the swipe.
        mViewPager.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideSoftInput(mSearchEd);
            }
            return false;
        });
        // cleanData calls this method again, so the old listeners are removed first to keep them
        // from piling up. The indicator binding is restored below.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new OnResumePauseChangeAdapter(mViewPager.getCurrentItem(), fragments));
        mViewPager.setAdapter(mAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SelectBoldTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setNormalColor(0xff999999);
                simplePagerTitleView.setSelectedColor(0xff2d2d26);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        // Spreads the tab titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // Moving to a tab searches the trimmed text there without forcing and without touching
        // history. A tab that already searched this keyword is left as it is.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String search = mSearchEd.getText().toString();
                if (!TextUtils.isEmpty(search) && !TextUtils.isEmpty(search.trim())) {
                    searchData(search.trim(), false, false);
                }
            }
        });
    }

    /**
     * Works on the selected fragment, which is cast to ITimeChineSearch, so every fragment in the
     * pager must implement it. Without forceSearch, the search runs only when the text differs
     * from the fragment's last keyword.
     */
    private void searchData(String search, boolean forceSearch, boolean addToSearchHistory) {
        int currentItem = mViewPager.getCurrentItem();
        ITimeChineSearch fragment = (ITimeChineSearch) mAdapter.getItem(currentItem);
        boolean canSearch = forceSearch || !search.equals(fragment.getLastKeyWord());
        if (canSearch) {
            // An exception from the fragment is swallowed; the history entry and the log below
            // still happen.
            try {
                fragment.searchData(search);
            } catch (Exception e) {
                // 搜索异常忽略
            }
            if (!TextUtil.isEmpty(search) && addToSearchHistory) {
                mHistoryAdapter.addHistory(search);
            }
            // A search log is sent for every search that runs, whichever path triggered it.
            LogsHelp.dispatchLog(this, LogBuild.doSearch(search, fragment.getSearchType()));
        }
    }

    /**
     * Logs a click on a result, using the fragment's last keyword and search type. The "user" type
     * is never logged.
     */
    public static void saveSearch4Click(Context context, ITimeChineSearch fragment, String timeChineSearchType, String id) {
        if ("user".equals(timeChineSearchType)) {
            // 用户不做数据采集
            return;
        }
        LogsHelp.dispatchLog(context, LogBuild.doSearch4Result(fragment.getLastKeyWord(), fragment.getSearchType(), timeChineSearchType, id));
    }

    /**
     * Rebuilding creates a new adapter and fragments, which would show the first tab, so the
     * previous tab index is restored afterwards.
     */
    private void cleanData() {
        int currentItem = mViewPager.getCurrentItem();
        setUpViewpager();
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    protected Object parseJson(int requestId, String json) {

        switch (requestId) {
            case RequestAction.REQ_GET_TC_SEARCH_HOT_WORDS:

                List<TCSearchHistoryBean.HotText> hotText = JSON.parseArray(json, TCSearchHistoryBean.HotText.class);
                if (!Utils.isEmpty(hotText)) {
                    // 加入热词数据
                    mHistoryData.clear();
                    mHistoryData.add(TCSearchHistoryBean.newTagInstance(getString(R.string.search_hot)));
                    mHistoryData.add(TCSearchHistoryBean.newHotTextInstance(hotText));
                    addLocalHistoryData();
                    return 0;
                }
                break;
        }
        return null;
    }

    private void addLocalHistoryData() {
        // 加入搜索历史数据
        List<TCSearchHistoryBean> localData = TCSearchHistoryDb.getAll();
        if (!Utils.isEmpty(localData)) {
            // The list from TCSearchHistoryDb.getAll is reversed before it is appended under the
            // history tag; nothing is appended when it is empty.
            Collections.reverse(localData);
            mHistoryData.add(TCSearchHistoryBean.newTagInstance(getString(R.string.seatch_history)));
            mHistoryData.addAll(localData);
        }
    }

    @Override
    protected void onNotifyToast(int requestId, String msg) {
        switch (requestId) {
            // Failures of the hot-words request show no toast; all other requests use the base
            // behaviour.
            case RequestAction.REQ_GET_TC_SEARCH_HOT_WORDS:
                break;
            default:
                super.onNotifyToast(requestId, msg);
                break;
        }
    }

    @Override
    protected boolean onCache(int requestId, Object data, String msg) {
        switch (requestId) {
            // Cached hot-words data goes straight to onCompleted to refresh the list, and
            // returning true reports it handled.
            case RequestAction.REQ_GET_TC_SEARCH_HOT_WORDS:
                onCompleted(requestId);
                return true;
            default:

                return false;
        }
    }

    @Override
    protected void onCompleted(int requestId) {
        super.onCompleted(requestId);
        switch (requestId) {
            case RequestAction.REQ_GET_TC_SEARCH_HOT_WORDS:
                // The list is only ever hidden here, never re-shown. An empty result hides the tip
                // list even while the box is blank.
                mHistoryAdapter.reSetAndNotifyDatas(mHistoryData);
                if (mHistoryAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                hideSoftInput(mSearchEd);
                finish();
                break;
            case R.id.clean_iv:
                // Emptying the box fires the text watcher, which rebuilds the pager and shows the
                // tip list again.
                mSearchEd.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the UMShare SDK so that share flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing video and voice.
        JCVideoPlayer.releaseAllVideos();
        ShowForwardsUtils.stopVoice();
    }

    @Override
    public void onBackPressed() {
        // When the video player uses the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSearch(String keyWord) {
        if (!TextUtil.isEmpty(keyWord)) {
            mSearchEd.setText(keyWord);
            mSearchEd.setSelection(keyWord.length());
            searchData(keyWord, true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (mTextViewLoopTipUtil != null) {
            mTextViewLoopTipUtil.destroy();
        }
    }

    @Override
    public void onJumpContentPage(int type) {
        int index = -1;
        switch (type) {
            case 7:
                // 太空站
                index = 1;
                break;
            case 8:
                // 部落
                index = 2;
                break;
            case 6:
                // 共创列表
                index = 3;
                break;
            case 5:
                // 用户
                index = 4;
                break;

        }
        if (index != -1) {
            toNative(getContext(), mSearchEd.getText().toString(), index);
        }
    }
}
