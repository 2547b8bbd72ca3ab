/*
 * Builds a "my tasks" screen with one MyTaskFragment per entry of the task_my_tab string array,
 * shown in a ViewPager with a MagicIndicator title strip. A search box feeds its trimmed text to
 * the fragment on the current page. Typing is debounced by one second, while an IME search action
 * or a page change searches at once. mFragments, mDataList and the pager adapter titles all come
 * from the same array, so a page index selects the matching fragment and title in each. The search
 * icon switches to a clear icon when there is text, and tapping it empties the box.
 */
package com.mirivel.wowo.view.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.fragment.MyTaskFragment;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 类描述   我的任务 TAB
 */

public class MyTaskTabActivity extends BaseNetActivity implements View.OnClickListener {

    private List<MyTaskFragment> mFragments;
    private ViewPager mViewPager;
    private EditText mSearchEd;
    private ImageView mSearchIv;
    private String[] mDataList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_tab);
        initView();
    }

    private void initView() {
        // The array length fixes the number of tabs and fragments.
        String[] stringArray = getStringArray(R.array.task_my_tab);
        mSearchEd = (EditText) findViewById(R.id.search_ed);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change takes the delayed path, so rapid typing turns into a single
                // search.
                onSearchWordChange(true);
            }
        });
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            // Both the search action and the unspecified action hide the keyboard and search
            // immediately, and returning true consumes the event.
            if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                hideSoftInput(v);
                onSearchWordChange(false);
                return true;
            }
            return false;
        });
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        mDataList = stringArray;
        for(int i = 0; i < mDataList.length; i++){
            MyTaskFragment fragment = new MyTaskFragment();
            Bundle args = new Bundle();
            // Each fragment receives its tab title in its arguments under "title".
            args.putString("title", stringArray[i]);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        // The same array supplies the page titles, keeping them aligned with mFragments by index.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(stringArray)));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages runs the current text on the newly shown fragment immediately,
                // so that page matches the box.
                onSearchWordChange(false);
            }
        });
        initMagicIndicator();
    }

    @Override protected void onResume() {
        super.onResume();
        // After a 600 ms delay, focus moves to the pager and away from the search box.
        mHandler.postDelayed(() -> mViewPager.requestFocus(),600);
    }

    private void onSearchWordChange(boolean fromTyping) {
        LogUtils.v(TAG, "onSearchWordChange:" + fromTyping);
        String txt = ViewUtils.getTrimText4TextView(mSearchEd);
        // An empty box shows the search icon, and non-empty text shows the clean icon that onClick
        // uses to clear the box.
        mSearchIv.setImageResource(TextUtils.isEmpty(txt) ? R.drawable.ic_select_loc_search : R.drawable.ic_login_clean);
        // The current pager index is used directly as the index into mFragments, which relies on
        // both having the same order.
        MyTaskFragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if(fragment != null){
            // A null text becomes an empty string, so the fragment gets "" and the txt.equals call
            // in delaySearch never runs on null.
            if(txt == null){
                txt = "";
            }
            if(fromTyping){
                delaySearch(fragment, txt);
            } else {
                fragment.searchData(txt);
            }
        }
    }

    // Searches only if the text is unchanged after the delay
    private void delaySearch(MyTaskFragment fragment,String txt) {
        // The fragment is captured when the user types, so a page switch within the second still
        // searches the old fragment. For example, if "a" and then "ab" are typed within one
        // second, the first callback compares "a" with "ab" and skips, and only "ab" is searched.
        mHandler.postDelayed(() -> {
            if(txt.equals(ViewUtils.getTrimText4TextView(mSearchEd))){
                fragment.searchData(txt);
            }
        }, 1000);
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the strip's width instead of letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override public int getCount() {
                return mFragments.size();
            }

            @Override public IPagerTitleView getTitleView(Context context, final int index) {
                SelectBoldTitleView titleView = new SelectBoldTitleView(context);
                // The index is valid in mDataList because getCount returns mFragments.size(),
                // which was built from the same array.
                titleView.setText(mDataList[index]);
                titleView.setNormalColor(0xff8F8E8E);
                titleView.setSelectedColor(0xff2C2D25);
                titleView.setTextSize(13);
                // Tapping a title changes the page, which fires onPageSelected and so runs an
                // immediate search.
                titleView.setOnClickListener(v-> mViewPager.setCurrentItem(index));
                return titleView;
            }

            @Override public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                // The colours here and on the title views are ARGB values with full alpha.
                indicator.setColors(0xffF6E24B);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with pager scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * This activity ignores all messages, and parseJson below returns null for every response.
     */
    @Override protected void handleMessage(Message msg) {

    }

    @Override public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_iv:
                // Clearing the text fires onTextChanged, so the current fragment is searched with
                // "" about one second later.
                mSearchEd.setText("");
                break;
        }
    }

    @Override protected Object parseJson(int action, String jsonStr) {
        return null;
    }
}
