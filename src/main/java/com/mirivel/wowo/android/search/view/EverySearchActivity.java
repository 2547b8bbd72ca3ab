/*
 * Runs a search screen where DataControl searches local data first and reports back through
 * onLoadResult. After that, types 0 and 6 also page through a remote list over HTTP, using one
 * reused RequestBean. Typing schedules a delayed search, while the IME action or a launch key
 * searches at once. Both paths reach onRefresh, which hands the word to DataControl; its callback
 * fills the adapter, copies the key into the request and fires the refresh request. Remote pages
 * pass parseJson and then handleMessage, and the last item's end time becomes the cursor for the
 * next page. For types 0 to 3 the screen also observes MessageEvent and reloads local data on the
 * next resume after a non-null update.
 */
package com.mirivel.wowo.android.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.search.DataControl;
import com.mirivel.wowo.android.search.adapter.EverySearchAdapter;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.PullRefreshActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EverySearchActivity extends PullRefreshActivity implements View.OnClickListener, DataControl.OnLoadCallback, Observer {
    /**
     * Request parameter carrying the last received item's end time as the paging cursor; a refresh
     * removes it so the first page is fetched again.
     */
    private static final String END_TIME = "endTime";
    private View mClearIv;
    private EditText mSearchEd;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayout;
    private EverySearchAdapter mAdapter;
    private DataControl mDataControl;
    /**
     * Chooses the hint, whether DataControl.init runs first, whether the remote list is loaded and
     * whether MessageEvent is observed; it defaults to 0 when the extra is missing.
     */
    private int mType;
    /**
     * Action codes tagging the two list requests; isListDataAction groups them and the response
     * callbacks switch on them.
     */
    private final int REFRESH_ACTION = 2002;
    private final int LOAD_MORE_ACTION = 2001;
    /**
     * One request object reused for every page; keyWord and endTime are rewritten on it between
     * calls.
     */
    private RequestBean mMoreReq;
    private boolean mFirstRun = true;
    /**
     * Set only when registered as an observer, so onDestroy unregisters only in that case.
     */
    private boolean mShouldListenChat = false;
    /**
     * Raised by update, possibly while paused, and consumed in onResume.
     */
    private boolean mChatDataChange = false;

    /**
     * searchKey is optional; when present, onCreate fills the box with it and searches without
     * delay.
     */
    public static void toNative(Context context, int type, String searchKey) {
        Intent intent = new Intent(context, EverySearchActivity.class);
        intent.putExtra("type", type);
        if (searchKey != null) {
            intent.putExtra("searchKey", searchKey);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_every);
        mType = getIntent().getIntExtra("type", 0);
        // Built with an empty keyword, which onLoadResult overwrites before every refresh request.
        mMoreReq = RequestManage.newSearchTCTimeChine(getContext(), "", 10);
        initView();
        // Must exist before initLocalData, which calls init on it for types 0 to 3.
        mDataControl = new DataControl(mType, this);
        initLocalData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mChatDataChange) {
            initLocalData(true);
            mChatDataChange = false;
        }
    }

    /**
     * chatChange true skips the launch key, so a reload after chat changes does not retype and
     * re-search it.
     */
    private void initLocalData(boolean chatChange) {
        String searchKey = null;
        if (!chatChange) {
            searchKey = getIntentStringValue("searchKey");
        }
        // Types 0 to 3 wait for DataControl.init, with a dialog shown, before the first search;
        // other types search straight away.
        if (mType == 0
                || mType == 1
                || mType == 2
                || mType == 3) {
            showDialog();
            // Copied to a local variable because the lambda needs an effectively final value and
            // searchKey is reassigned.
            String key = searchKey;
            mDataControl.init((result, data, extra) -> {
                dismissDialog();
                doTargetSearch(key);
            });
            mShouldListenChat = true;
            // This runs on each reload as well; java.util.Observable ignores an observer that is
            // already added.
            MessageEvent.getInstance().addObserver(this);
        } else {
            doTargetSearch(searchKey);
        }
    }

    private void doTargetSearch(String key) {
        if (!TextUtil.isEmpty(key)) {
            mSearchEd.setText(key);
            mSearchEd.setSelection(key.length());
            onSearchWordChange(false);
        } else {
            // With no key, only type 0 opens the keyboard, after a 200 ms delay.
            if (mType == 0)
                mHandler.postDelayed(() -> {
                    LogUtils.v(TAG, "showSoftInput");
                    mSearchEd.requestFocus();
                    showSoftInput(mSearchEd);
                }, 200);
        }
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        String hint;
        // Type 0 keeps the layout's own hint; types without a case, such as 5, get the generic
        // one.
        if (mType != 0) {
            switch (mType) {
                case 1:
                    hint = "搜索联系人";
                    break;
                case 2:
                    hint = "搜索聊天记录";
                    break;
                case 3:
                    hint = "搜索吧聊官方号";
                    break;
                case 6:
                    hint = "搜索时光机";
                    break;
                case 4:
                    hint = "搜索我的收藏";
                    break;
                default:
                    hint = "搜索";
                    break;
            }
            mSearchEd.setHint(hint);
        }
        findViewById(R.id.return_iv).setOnClickListener(this);
        mClearIv = findViewById(R.id.clear_iv);
        mClearIv.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        mAdapter = new EverySearchAdapter(this, null, mType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging starts when the last row is visible, e.g. 20 items with last visible
                // index 19 gives 19 + 1 >= 20, unless a load is running or the adapter refuses.
                int lastItem = mLayout.findLastVisibleItemPosition();
                if (!mLoading && lastItem + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
                    loadBroadcastData(LOAD_MORE_ACTION);
                }
            }
        });
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchWordChange(true);
            }
        });
        // The search key or an unspecified action hides the keyboard and searches without the
        // typing delay; returning true consumes the event.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                hideSoftInput(v);
                onSearchWordChange(false);
                return true;
            }
            return false;
        });
        initPtrLayout();
    }

    /**
     * autoSearch true comes from typing and waits via delaySearch. False searches at once.
     * Whitespace-only text counts as empty: it clears the list and DataControl's key, so the same
     * word typed again searches again, and ends the refresh indicator.
     */
    private void onSearchWordChange(boolean autoSearch) {
        String searchWord = ViewUtils.getTrimText4TextView(mSearchEd);
        boolean isWordEmpty = TextUtil.isEmpty(searchWord);
        ViewUtils.setViewVisible(mClearIv, isWordEmpty ? View.GONE : View.VISIBLE);
        if (!isWordEmpty) {
            if (autoSearch) {
                delaySearch(searchWord);
            } else {
                // Searches at once through the pull-refresh indicator, which ends in onRefresh.
                mPtrFrameLayout.autoRefresh();
            }
        } else {
            mDataControl.clearSearchKey();
            mAdapter.setDataWithRefresh(null, "");
            mAdapter.setEmpty("");
            refreshComplete();
        }
    }

    // Searches only if the text is unchanged after the delay and differs from the last search
    private void delaySearch(final String word) {
        // Typing "ab" then "abc" within 1200 ms posts two checks; the "ab" one finds "abc" in the
        // box and does nothing, so only "abc" is searched.
        mHandler.postDelayed(() -> {
            String now = ViewUtils.getTrimText4TextView(mSearchEd);
            if (word.equals(now) && !word.equals(mDataControl.getSearchKey())) {
                mPtrFrameLayout.autoRefresh();
            }
        }, 1200);
    }

    /**
     * Only list actions are parsed; an empty or missing array gives null, which handleMessage
     * ignores. Results become one group of type 6 whose header text is built from the current
     * search key.
     */
    @Override
    protected Object parseJson(int action, String responseInfo) {
        Object object = null;
        if (isListDataAction(action)) {
            List<TimeChineBean> list = JSON.parseArray(responseInfo, TimeChineBean.class);
            if (!Utils.isEmpty(list)) {
                EverySearchArrayList arrayList = new EverySearchArrayList();
                arrayList.setType(6);
                arrayList.setTypeText(EverySearchArrayList.genTcTypeText(mDataControl.getSearchKey()));
                for (int i = 0; i < list.size(); i++) {
                    TimeChineBean chineBean = list.get(i);
                    arrayList.add(chineBean);
                    if (i == list.size() - 1) {
                        // Only the last item sets the cursor, e.g. with 10 items the endTime of
                        // index 9 is sent on the next load-more request.
                        mMoreReq.addParams(END_TIME, Long.valueOf(chineBean.getEndTime()));
                    }
                }
                object = arrayList;
            }
        }
        return object;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Results that arrive after the box was emptied are dropped, so a cleared screen is not
        // refilled.
        if (isListDataAction(msg.what) && msg.obj != null
                && !TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd))) {
            EverySearchArrayList list = (EverySearchArrayList) msg.obj;
            mAdapter.addBroadcastData(list);
            int size = list.size();
            switch (msg.what) {
                case REFRESH_ACTION:
                    if (size == 0) mAdapter.autoSetEmptyOrNotMore();
                    else mAdapter.autoSetEmptyOrLoadMore();
                    break;
                case LOAD_MORE_ACTION:
                    if (size == 0) {
                        mAdapter.setLoadNotMore();
                    } else mAdapter.setLoadMore();
                    break;
            }
        }
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        switch (action) {
            case REFRESH_ACTION:
                mAdapter.autoSetEmptyOrNotMore();
                break;
            case LOAD_MORE_ACTION:
                mAdapter.setLoadNotMore();
                break;
        }
    }

    @Override
    protected void onFailure(int action, String code, String msg) {
        super.onFailure(action, code, msg);
        if (isListDataAction(action)) {
            mAdapter.setLoadError(msg);
        }
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
        // Toasts for list requests are suppressed because setLoadError shows the message in the
        // list instead.
        if (!isListDataAction(action)) super.onNotifyToast(action, msg);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        // Ends the pull indicator for both list actions, whatever their result.
        if (isListDataAction(action)) refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDataControl.destroy();
        if (mShouldListenChat) {
            MessageEvent.getInstance().deleteObserver(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                finish();
                break;
            case R.id.clear_iv:
                mSearchEd.setText("");
                break;
        }
    }

    @Override
    public void onLoadResult(List<EverySearchArrayList<Object>> objectList) {
        mAdapter.setDataWithRefresh(objectList, mDataControl.getSearchKey());
        mMoreReq.addParams("keyWord", mDataControl.getSearchKey());
        loadBroadcastData(REFRESH_ACTION);
    }

    private void loadBroadcastData(int action) {
        // Only types 0 and 6 have a remote list; other types end the refresh here because no
        // request will reach onCompleted.
        if (mType == 6 || mType == 0
        ) {
            if (action == REFRESH_ACTION) {
                mMoreReq.removeParams(END_TIME);
                mAdapter.setEmpty("");
            } else {
                mAdapter.setLoading();
            }
            doHttpRequest(mMoreReq.setAction(action));
        } else {
            refreshComplete();
            mAdapter.autoSetEmptyOrNotMore();
        }
    }

    @Override
    public void onLoadStart() {
        // mLoading blocks scroll-triggered paging while set.
        mLoading = true;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // An empty box ends the refresh without searching, e.g. a pull made after clearing the
        // text.
        String key = ViewUtils.getTrimText4TextView(mSearchEd);
        if (!TextUtils.isEmpty(key)) {
            mDataControl.doSearch(key);
        } else {
            mAdapter.setEmpty("");
            refreshComplete();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before leaving, whether finishing from the back icon or elsewhere.
        hideSoftInput(mSearchEd);
        super.finish();
    }

    @Override
    public void update(Observable o, Object arg) {
        LogUtils.v(TAG, "update:" + o);
        // OR-assignment keeps an earlier change pending until onResume consumes it; null arguments
        // leave the flag as it was.
        mChatDataChange |= (arg != null);
    }

    private boolean isListDataAction(int action) {
        return action == REFRESH_ACTION || action == LOAD_MORE_ACTION;
    }
}
