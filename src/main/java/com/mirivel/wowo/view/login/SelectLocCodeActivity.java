/*
 * Lets the user pick a country calling code from bundled asset lists and hands the chosen code and
 * localized name back through setResult. On the first onResume a background task reads
 * country_code.json and runs it through CharacterParser. It adds letter header rows and a block of
 * most-used entries, then builds the adapter on the main thread. The side letter bar scrolls to
 * section positions. Search mode slides the header away and filters the list on each text change.
 * The scroll listener moves the top bar with the first row, and the isQuery and mIsClean flags
 * decide when a scroll event is only the result of swapping the search results.
 */
package com.mirivel.wowo.view.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.LocCodeBean;
import com.mirivel.wowo.imlea.CharacterParser;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SelectLocCodeAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectLocCodeActivity extends LifeActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {
    private SelectLocCodeAdapter mAdapter;
    private List<LocCodeBean> mDatas;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayout;
    private TextView mSideTv;
    private SideBar mSideBar;
    private ImageView mCleanIv;
    private View mCancerV;
    private EditText mSearchEd;
    private View mTopLl;
    private View mSearchTv;
    private View mRoot;
    private View mHideSearch;
    private LinearLayout mAnimHeightV;
    int mTopHeight = 0;
    int mTopLLHeight = 0;

    /**
     * Caches the animated header height lazily. A result of 0 (view not laid out yet) is not kept,
     * so the next call measures again.
     */
    public int getTopHeight() {
        if (mTopHeight == 0) {
            mTopHeight = mAnimHeightV.getHeight();
        }
        return mTopHeight;
    }

    /**
     * Same lazy caching as getTopHeight, but for the top bar itself; 0 also means "measure again
     * next time".
     */
    public int getTopLLHeight() {
        if (mTopLLHeight == 0) {
            mTopLLHeight = mTopLl.getHeight();
        }
        return mTopLLHeight;
    }

    public static final int REQUEST_CODE = 1023;
    /**
     * Intent extra keys under which select() returns the code and the localized name.
     */
    public static final String DATA_CODE = "code";
    public static final String DATA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        intCurrentLanguageType();
        setContentView(R.layout.activity_select_loc_code);
        initView();
        // The loading dialog is shown right away; onPostExecute of the load task dismisses it.
        showDialog();
    }

    /**
     * -1 means the language type has not been read yet; onPostExecute reads it again in that case
     * before building the adapter.
     */
    private int languageType = -1;

    private void intCurrentLanguageType() {
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
    }

    /**
     * Set false after the first onResume, so coming back from another screen does not reload the
     * list.
     */
    boolean firstRun = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstRun) {
            loadData();
        }
        firstRun = false;
    }

    private void loadData() {
        new AsyncTask<Void, Void, List<LocCodeBean>>() {

            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(List<LocCodeBean> locCodeBeans) {
                dismissDialog();
                if (languageType == -1) {
                    intCurrentLanguageType();
                }
                mAdapter = new SelectLocCodeAdapter(SelectLocCodeActivity.this, mDatas, languageType);
                mAdapter.setHeadHeight(getTopLLHeight());
                mAdapter.setOnEvent(bean -> select(bean));
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected List<LocCodeBean> doInBackground(Void... voids) {
                try {
                    String content = IoUtils.getContent(getAssets().open("country_code.json"));
                    if (!TextUtils.isEmpty(content)) {
                        List<LocCodeBean> list = JSON.parseArray(content, LocCodeBean.class);
                        // The list from CharacterParser replaces the parsed one before the header
                        // rows are appended to it.
                        list = CharacterParser.syncData1(list);
                        // section header entries for the letter index
                        for (char i = '@'; i <= '['; i++) {
                            // Characters '@' (64) through '[' (91) give 28 header rows: '@', 'A'
                            // to 'Z' and '['.
                            list.add(new LocCodeBean(true, i + ""));
                        }
                        mDatas = CharacterParser.syncData3(list);
                        // Runs before returning, so the most-used block is already at the front
                        // when the adapter is built.
                        addUsedLoc();
                        return mDatas;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads used_loc_code.json and tags each entry with the most-used label. It inserts the
     * entries at the front of mDatas, then a header row in front of them, giving the order header,
     * used entries, full list. On IOException mDatas is left as it was.
     */
    private void addUsedLoc() {
        try {
            String content = IoUtils.getContent(getAssets().open("used_loc_code.json"));
            List<LocCodeBean> list = JSON.parseArray(content, LocCodeBean.class);
            for (LocCodeBean b : list) {
                b.setTag(getString(R.string.login_most_loc));
            }
            mDatas.addAll(0, list);

            mDatas.add(0, new LocCodeBean(true, getString(R.string.login_most_loc)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mSearchEd = (EditText) findViewById(R.id.search_ed);
        mCleanIv = (ImageView) findViewById(R.id.clean_iv);
        mCancerV = findViewById(R.id.return_iv);
        mCancerV.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSideTv = (TextView) findViewById(R.id.side_tv);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mSideBar.setTextView(mSideTv);
        mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        mAnimHeightV = (LinearLayout) findViewById(R.id.anim_height);
        mTopLl = findViewById(R.id.top_ll);
        mSearchTv = findViewById(R.id.search_tv);
        mSearchTv.setOnClickListener(this);
        mRoot = findViewById(R.id.root);
        mHideSearch = findViewById(R.id.hide_search);
        // Fully transparent at start; showSearch fades it to 1 and hideSearch back to 0.
        mHideSearch.setAlpha(0);

        mSideBar.setOnTouchingLetterChangedListener(this);
        mCleanIv.setOnClickListener(this);

        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null == mAdapter) {
                    return;
                }
                // An empty query makes matchData return the full list. The clear icon then hides
                // and the hide_search overlay shows again. isQuery tells the next scroll callback
                // that the data was just swapped.
                String content = ViewUtils.getTrimText4TextView(mSearchEd);
                boolean isNullOrEmpty = TextUtils.isEmpty(content);
                List<LocCodeBean> matchData = matchData(content);
                isQuery = true;
                mAdapter.reSetAndNotifyDatas(matchData);
                mCleanIv.setVisibility(isNullOrEmpty ? View.GONE : View.VISIBLE);
                mHideSearch.setVisibility(isNullOrEmpty ? View.VISIBLE : View.GONE);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollTop = getFirstViewScrollTop();

                // While a query is active and the list is at the top, a shorter filtered list
                // marks this event as caused by the data swap. An empty box not cleared by
                // hideSearch does the same. isQuery is then reset and the header stays put.
                // mIsClean is consumed by this single check.
                boolean isCleanResult = isQuery && scrollTop == 0 && mAdapter.getDatas().size() < mDatas.size();
                if (!isCleanResult) {
                    isCleanResult = isQuery && scrollTop == 0 && TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd)) && !mIsClean;
                    mIsClean = false;
                }
                if (isCleanResult) {
                    isQuery = false;
                    return;
                }
                mTopLl.setTranslationY(scrollTop);
            }

            // With position 0 visible, the first child's top is used; otherwise the full header
            // height. The result is clamped to that height and negated. Example: height 150 and
            // child top -40 give min(150, 40) = 40, so the return is -40; scrolled further down it
            // is -150.
            private int getFirstViewScrollTop() {
                int index = mLayout.findFirstVisibleItemPosition();
                View indexView = mRecyclerView.getChildAt(0);
                int defValue = getTopHeight();
                int top = (index == 0 && indexView != null) ? indexView.getTop() : defValue;
                int minTop = Math.min(Math.abs(getTopHeight()), Math.abs(top));
                return -minTop;
            }
        });
    }

    /**
     * An empty query returns mDatas itself, not a copy. Otherwise header rows (isFrag) are
     * skipped. Name is matched case-sensitively and English name case-insensitively. The
     * LinkedHashSet keeps first-seen order and drops entries equal to one already added.
     */
    private List<LocCodeBean> matchData(String content) {
        if (TextUtils.isEmpty(content)) {
            return mDatas;
        }
        Set<LocCodeBean> results = new LinkedHashSet<>();
        for (LocCodeBean data : mDatas) {
            if (!data.isFrag) {
                if (data.getName().contains(content)
                        || data.getEngName().toLowerCase().contains(content.toLowerCase())) {
                    results.add(data);
                }
            }
        }
        return new ArrayList<>(results);
    }

    /**
     * The name is taken in the language type read at startup, so it matches what the adapter
     * displayed.
     */
    private void select(LocCodeBean bean) {
        Intent intent = new Intent();
        intent.putExtra(DATA_CODE, bean.getCode());
        intent.putExtra(DATA_NAME, bean.getMultiLanguageName(languageType));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                hideSearch(null);
                break;
            case R.id.search_tv:
                showSearch();
                break;
            case R.id.clean_iv:
                mSearchEd.setText("");
                break;
        }
    }

    /**
     * When showing, a negative bottom margin equal to the header height lets the root extend that
     * far past its parent's bottom while it is translated upward; false restores a zero margin.
     */
    void setRootLayoutParams(boolean show) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.setMargins(0, 0, 0, show ? -getTopHeight() : 0);
        mRoot.setLayoutParams(layoutParams);
    }

    /**
     * mIsSearch guards show/hide against repeats. mIsClean marks a clear done by hideSearch.
     * isQuery marks a pending text-driven data swap for the scroll listener.
     */
    private boolean mIsSearch;
    private boolean mIsClean;
    boolean isQuery = false;

    void showSearch() {
        if (mIsSearch) {
            return;
        }
        mIsSearch = true;
        // True only when the top bar's translationY is non-zero, i.e. it is already partly
        // scrolled away; the list is then also slid up by the full header height.
        if (getTopHeight() + mTopLl.getTranslationY() != getTopHeight()) {
            AnimationsUtil.translateY(mRecyclerView, duration, null, new float[]{0, -getTopHeight()});
        }
        // Moves the root up by the part of the header still visible: height 150 with translationY
        // -40 moves it up 110.
        AnimationsUtil.translateY(mRoot, duration, null, new float[]{0, -(getTopHeight() + mTopLl.getTranslationY())});
        AnimationsUtil.alpha(mHideSearch, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mSearchEd.setVisibility(View.VISIBLE);
                mSearchEd.requestFocus();
                ViewUtils.showSoftInput(SelectLocCodeActivity.this, mSearchEd);
                mSearchTv.setVisibility(View.GONE);
                mHideSearch.setVisibility(View.VISIBLE);
                mSideBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCancerV.setVisibility(View.VISIBLE);
            }
        }, 0, 1f);
        // The margin changes at once on show, while hideSearch restores it only when its fade
        // ends.
        setRootLayoutParams(true);
    }

    /**
     * Milliseconds, shared by every show and hide animation.
     */
    int duration = 300;

    public void hideSearch(View v) {
        if (!mIsSearch) {
            return;
        }
        // Clearing the text below fires the watcher, which sets isQuery. mIsClean makes the next
        // scroll callback translate the header normally instead of treating it as a search reset.
        mIsClean = true;
        mIsSearch = false;
        mSearchEd.setText("");
        if (mRecyclerView.getTranslationY() != 0) {
            AnimationsUtil.translateY(mRecyclerView, duration, null, new float[]{-getTopHeight(), 0});
        }
        // Reverses the upward move from showSearch using the current top bar offset.
        AnimationsUtil.translateY(mRoot, duration, null, new float[]{-(getTopHeight() + mTopLl.getTranslationY()), 0});
        AnimationsUtil.alpha(mHideSearch, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchEd.setVisibility(View.GONE);
                mSearchTv.setVisibility(View.VISIBLE);
                mHideSearch.setVisibility(View.GONE);
                mSideBar.setVisibility(View.VISIBLE);
                setRootLayoutParams(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.hideSoftInput(SelectLocCodeActivity.this, mSearchEd);
                mCancerV.setVisibility(View.GONE);
            }
        }, 1f, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes search mode; only a second press leaves the screen.
        if (mIsSearch) {
            hideSearch(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        if (mAdapter == null) {
            return;
        }
        int position;
        // The arrow entry jumps to the first row, which is the most-used header.
        if ("\u2191".equals(letter)) {
            position = 0;
        } else {
            // The adapter receives the current first visible position together with the letter to
            // locate the section.
            position = mAdapter.findTagPosition(letter, mLayout.findFirstVisibleItemPosition());
        }
        // Offset 0 puts the found row flush with the top of the list.
        mLayout.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied in finish(), so both selecting and going back get the same exit animation.
        overridePendingTransition(R.anim.activity_exit_x_in, R.anim.activity_exit_x_out);
    }
}
