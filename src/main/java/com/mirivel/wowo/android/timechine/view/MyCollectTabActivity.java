/*
 * Two-tab screen of the user's collections, "all" and "poster", each a MyCollectFragment, with a
 * search box that filters the visible tab. Typing schedules a debounced search. The keyboard
 * search action and page switches search at once, and every path reads the same trimmed text.
 * Fragments call back into setTotalCount and unCollectUpdateTotal to keep the count in the first
 * tab title current.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.fragment.MyCollectFragment;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.ui.radius.RadiusEditText;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

public class MyCollectTabActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Count shown in the first tab title. It starts at 0 until setTotalCount is called and is
     * lowered by unCollectUpdateTotal.
     */
    private int totalCount = 0;
    private MagicIndicator mMagicIndicator;
    private List<String> mTitles;
    private DispatchViewPager mViewPager;
    private List<MyCollectFragment> mFragments;

    private RadiusEditText mSearchEd;
    private ImageView mSearchIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
    }

    private void initView() {
        mSearchEd = (RadiusEditText) findViewById(R.id.search_ed);
        mSearchEd.clearFocus();
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);

        mViewPager = (DispatchViewPager) findViewById(R.id.view_pager);
        mViewPager.setDispatchMoveXEvent(false);


        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke schedules a search. delaySearch drops any that are stale by the
                // time they run.
                onSearchWordChange(true);
            }
        });

        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            // The search key or an unspecified action hides the keyboard and searches without
            // delay. Other actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ViewUtils.hideSoftInput(getContext(), v);
                onSearchWordChange(false);
                return true;
            }
            return false;
        });

        // Title order must match fragment order, because setTotalCount overwrites index 0 and the
        // navigator reads titles by page index.
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.word_collect_s));
        mTitles.add(getString(R.string.word_poster));

        mFragments = new ArrayList<>();
        mFragments.add(MyCollectFragment.newInstance("all"));
        mFragments.add(MyCollectFragment.newInstance("poster"));

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A newly selected page is searched straight away, so it reflects the current
                // search text.
                onSearchWordChange(false);
            }
        });

        initMagicIndicator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus moves to the pager 600ms after each resume, so the search field does not keep it.
        mHandler.postDelayed(()->{
            mViewPager.requestFocus();
        },600);
        
    }
    

    
    private void initMagicIndicator() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);


        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SelectBoldTitleView commonPagerTitleView = new SelectBoldTitleView(context);
                commonPagerTitleView.setText(mTitles.get(index));
                commonPagerTitleView.setNormalColor(0xFF8F8E8E);
                commonPagerTitleView.setSelectedColor(0xFF2C2D25);
                commonPagerTitleView.setTextSize(16);
                // Clicking a title only changes the page; onPageSelected then runs the search for
                // it.
                commonPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Returning null means no indicator line is drawn under the titles.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);


        // Binding keeps the title strip in step with pager scrolling and selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void onSearchWordChange(boolean haveDelayHandle) {
        String s = ViewUtils.getTrimText4TextView(mSearchEd);
        // Empty text shows the search icon and any text shows the clear icon. onClick empties the
        // field whenever either icon is tapped.
        mSearchIv.setImageResource(TextUtils.isEmpty(s) ? R.drawable.ic_select_loc_search : R.drawable.ic_login_clean);

        MyCollectFragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        if (s == null) {
            s = "";
        }
        // Typing goes through the debounce, while explicit actions search at once. Either way a
        // null trimmed text is sent as "".
        if (haveDelayHandle) {
            delaySearch(fragment, s);
        } else {
            fragment.searchData(s);
        }
    }

    private void delaySearch(MyCollectFragment fragment, String s) {
        mHandler.postDelayed(() -> {
            String text = ViewUtils.getTrimText4TextView(mSearchEd);
            // Debounce: the task runs only if the field still holds the text it was scheduled
            // with. Typing "ab" then "abc" within a second drops the "ab" search, and only the
            // "abc" one runs. The fragment is the one captured when the task was scheduled.
            if (s.equals(text)) {
                fragment.searchData(s);
            }//else drop
        }, 1000);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_iv) {
            // Clearing the field fires onTextChanged, so an empty search follows about a second
            // later.
            mSearchEd.setText("");
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Rewrites the first tab title with the count, then makes the navigator rebuild its title
        // views.
        mTitles.set(0, getString(R.string.word_collect_count, totalCount));
        mMagicIndicator.getNavigator().notifyDataSetChanged();

    }

    private HashSet<String> mUnCollect;

    /**
     * The set stops a repeated uncollect for the same id from lowering the count twice. The count
     * never goes below 0: at 0, --totalCount gives -1, Math.max turns it back to 0, and
     * setTotalCount stores 0.
     */
    public void unCollectUpdateTotal(String id) {
        if (mUnCollect == null) {
            mUnCollect = new HashSet<>();
        }
        if (mUnCollect.add(id)) {
            setTotalCount(Math.max(0, --totalCount));
        }
    }

    public void refreshPosterTab(int position) {
        // position indexes mFragments directly: 0 is "all" and 1 is "poster". Any other value
        // throws.
        MyCollectFragment f = mFragments.get(position);
        f.autoRefresh();
    }
}
