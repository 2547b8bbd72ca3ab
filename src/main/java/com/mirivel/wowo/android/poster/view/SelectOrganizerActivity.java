/*
 * Hosts three SelectOrganizerFragment pages ("recent", "mySchool", "all") under a tab strip that
 * shares one search box. Each query goes to the page currently shown. Typing schedules
 * delaySearch, which searches after 500 ms only if the text is still unchanged. The keyboard
 * search action searches at once with non-empty text, and switching pages runs the current text on
 * the new page. The bar's menu button opens EditOrganizerActivity for creating an organizer, and
 * callers read the chosen OrganizerBean with getOrganizerFromResult.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.android.poster.fragment.SelectOrganizerFragment;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SelectOrganizerActivity extends LifeActivity implements View.OnClickListener {

    private DispatchViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private ArrayList<SelectOrganizerFragment> mFragments;
    private EditText mSearchEd;
    private ClickImageView mCleanIv;
    /**
     * A main-thread Handler used only to delay searches.
     */
    private Handler mHandler = new Handler();
    private WowoBar mWowobar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organizer);
        initView();
    }

    private void initView() {
        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        mSearchEd =  findViewById(R.id.search_ed);
        mCleanIv =  findViewById(R.id.clean_iv);
        mMagicIndicator =  findViewById(R.id.magic_indicator);
        mViewPager =  findViewById(R.id.view_pager);
        mViewPager.setDispatchMoveXEvent(false);
        // The 4 dp padding is converted to pixels for the current screen density.
        int p = DisplayUtil.dip2px(this,4);
        mWowobar.mMenuIv.setPadding(p,p,p,p);
        mWowobar.mMenuIv.setOnClickListener(this);

        mCleanIv.setOnClickListener(this);

        mSearchEd.addTextChangedListener(new TextWatcherAdapter(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String data = mSearchEd.getText().toString();
                // The icon shows the clean image while there is text and the search image when the
                // box is empty. A click on clean_iv clears the text whichever icon is showing.
                mCleanIv.setImageResource(!TextUtil.isEmpty(data) ? R.drawable.ic_login_clean : R.drawable.ic_tc_search);
                // Every change posts its own delayed check and none is cancelled. Checks made
                // stale by later typing find different text and do nothing.
                delaySearch(data);
            }
        });

        // Both SEARCH and UNSPECIFIED actions hide the keyboard and consume the event, returning
        // true, even when the text is empty and no search runs. Other actions return false and get
        // default handling.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ViewUtils.hideSoftInput(this,mSearchEd);
                String data = mSearchEd.getText().toString();
               if(!TextUtils.isEmpty(data)){
                    searchData(data);
               }
                return true;
            }
            return false;
        });
        // The titles are indexed by the same position as mFragments, so the two orders must stay
        // matched.
        final String[] tags = new String[]{"最近","本校","全部"};
        mFragments =new ArrayList<>();

        mFragments.add(SelectOrganizerFragment.newInstance("recent"));
        mFragments.add(SelectOrganizerFragment.newInstance("mySchool"));
        mFragments.add(SelectOrganizerFragment.newInstance("all"));

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),mFragments,Arrays.asList(tags)));
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tags[i]);
                simplePagerTitleView.setNormalColor(0xFFA7A7A7);
                simplePagerTitleView.setSelectedColor(0xFF2C2D25);
                simplePagerTitleView.setTextSize(16);
                // A tap selects the page at the captured index i.
                simplePagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(i));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator is drawn under the titles.
                return null;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Binding keeps the title strip in step with pager scrolling and page selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                // The current text, even an empty one, is re-run on the newly selected page so it
                // reflects the box.
                searchData(mSearchEd.getText().toString());
            }
        });
    }

    private void searchData(String data){
        // The target fragment is looked up by the pager's current index, so a search always
        // reaches the visible page.
        SelectOrganizerFragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if(fragment != null){
            fragment.search(data);
        }
    }
    /**
     * Sends the search only if the box still holds the same input 500 ms later. Typing "a" then
     * "ab" within that time posts two checks: the one for "a" finds "ab" and does nothing, and the
     * one for "ab" searches.
     */
    private void delaySearch(String input){
        mHandler.postDelayed(()->{
            if(input.equals(mSearchEd.getText().toString())){
                searchData(input);
            }
        },500);
    }


    public static void toNativeForResult(Activity activity,int reqCode){
        Intent intent = new Intent(activity,SelectOrganizerActivity.class);
        activity.startActivityForResult(intent,reqCode);
    }

    public static OrganizerBean getOrganizerFromResult(Intent data){
        // Reads the Serializable extra stored under "OrganizerBean", so data must be non-null.
        return (OrganizerBean)data.getSerializableExtra("OrganizerBean");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean_iv:
                // Clearing fires the text watcher, which swaps the icon and schedules an empty
                // search.
                mSearchEd.setText("");
                break;
            case R.id.menu_iv:
                EditOrganizerActivity.toNative4Create(this);
                break;
        }
    }
}
