/*
 * Searches the user's collected items over HTTP only, using one reused request that carries the
 * search word and page number. Typing schedules a delayed search, while the IME action or a launch
 * key searches at once. Both paths reach onRefresh, which sets the word on the request and the
 * adapter and then loads page 0. Each completed list request advances mCurrentPage and writes it
 * into the request, so scrolling to the end fetches the next page, and a refresh resets it to 0.
 * Results are parsed into one group of type 4 and added to the adapter, and the footer is chosen
 * from the adapter's total and the page size.
 */
package com.mirivel.wowo.android.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.search.adapter.EverySearchAdapter;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.PullRefreshActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SearchMyCollectActivity extends PullRefreshActivity implements View.OnClickListener {
    /**
     * Page size sent with the request; a page shorter than this is treated as the last one.
     */
    public static final int PAGE_COUNT = 10;
    private EditText mSearchEd;
    private View mClearIv;
    private final int REFRESH_ACTION = 2002;
    private final int LOAD_MORE_ACTION = 2001;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayout;
    private EverySearchAdapter mAdapter;
    private RequestBean mMoreReq;
    /**
     * Page the next request asks for: a refresh sends 0, then onCompleted stores 1, so the first
     * load-more asks for page 1.
     */
    private int mCurrentPage = 0;

    public static void toNative(Context context, String searchKey) {
        Intent intent = new Intent(context, SearchMyCollectActivity.class);
        if (searchKey != null) {
            intent.putExtra("searchKey", searchKey);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_every);
        initView();
        // Must exist before doTargetSearch, because the search it starts writes the search word
        // and page into this request.
        mMoreReq = RequestManage.newGetMyTcCollectReq(MeiApplication.getContext(), "all")
                .setEntityObj("list").addPageCountParams(mCurrentPage, PAGE_COUNT);
        doTargetSearch();
    }

    /**
     * Searches only when a launch key was passed; otherwise the screen waits with an empty box and
     * no keyboard request.
     */
    private void doTargetSearch() {
        String key = getIntentStringValue("searchKey");
        if (!TextUtil.isEmpty(key)) {
            mSearchEd.setText(key);
            mSearchEd.setSelection(key.length());
            onSearchWordChange(false);
        }
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mSearchEd.setHint("搜索我的收藏");
        findViewById(R.id.return_iv).setOnClickListener(this);
        mClearIv = findViewById(R.id.clear_iv);
        mClearIv.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        // 4 matches the type given to parsed groups in parseJson.
        mAdapter = new EverySearchAdapter(this, null, 4);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastItem = mLayout.findLastVisibleItemPosition();
                // Same end-of-list check as in EverySearchActivity; it is skipped while mLoading
                // is set or canLoadMore refuses.
                if (!mLoading && lastItem + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
                    loadMyCollectData(LOAD_MORE_ACTION);
                }
            }
        });
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchWordChange(true);
            }
        });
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

    private void onSearchWordChange(boolean autoSearch) {
        String searchWord = ViewUtils.getTrimText4TextView(mSearchEd);
        boolean isWordEmpty = TextUtil.isEmpty(searchWord);
        ViewUtils.setViewVisible(mClearIv, isWordEmpty ? View.GONE : View.VISIBLE);
        if (!isWordEmpty) {
            if (autoSearch) {
                delaySearch(searchWord);
            } else {
                mPtrFrameLayout.autoRefresh();
            }
        } else {
            // An empty or whitespace-only word clears the rows and the footer text and stops any
            // running refresh indicator.
            mAdapter.setDataWithRefresh(null, "");
            mAdapter.setEmpty("");
            refreshComplete();
        }
    }

    // Searches only if the text is unchanged after the delay and differs from the last search
    private void delaySearch(final String word) {
        mHandler.postDelayed(() -> {
            String now = ViewUtils.getTrimText4TextView(mSearchEd);
            // Compares against the adapter's key, set by onRefresh, so an unchanged word already
            // searched is not requested again.
            if (word.equals(now) && !word.equals(mAdapter.getSearchKey())) {
                mPtrFrameLayout.autoRefresh();
            }
        }, 1200);
    }

    @Override
    protected Object parseJson(int action, String responseInfo) {
        Object object = null;
        if (isListDataAction(action)) {
            // Items are copied in order with no cursor, because paging here goes by page number.
            List<TcCollectBean> list = JSON.parseArray(responseInfo, TcCollectBean.class);
            if (!Utils.isEmpty(list)) {
                EverySearchArrayList arrayList = new EverySearchArrayList();
                arrayList.setType(4);
                arrayList.setTypeText("我的收藏");
                for (int i = 0; i < list.size(); i++) {
                    TcCollectBean collectBean = list.get(i);
                    arrayList.add(collectBean);
                }
                object = arrayList;
            }
        }
        return object;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Results that arrive after the box was emptied are ignored.
        if (isListDataAction(msg.what) && msg.obj != null
                && !TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd))) {
            EverySearchArrayList list = (EverySearchArrayList) msg.obj;
            switch (msg.what) {
                case REFRESH_ACTION:
                    // A refresh replaces the rows while load-more appends; the footer is updated
                    // before notifyDataSetChanged redraws the list.
                    mAdapter.clear();
                    mAdapter.addCollectData(list);
                    updateAdapterFootState(list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_MORE_ACTION:
                    mAdapter.addCollectData(list);
                    updateAdapterFootState(list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * An adapter total of 0 shows the empty text; otherwise a page of 10 allows more and a page of
     * 7 or 0 ends paging.
     */
    private void updateAdapterFootState(int size) {
        if (mAdapter.getDataSize() == 0) mAdapter.setEmpty(getResources().getString(R.string.search_result_empty));
        else {
            if (size == 0 || size < PAGE_COUNT) mAdapter.setLoadNotMore();
            else mAdapter.setLoadMore();
        }
    }

    @Override
    protected void onEmpty(int action) {
        // An empty refresh clears stale rows, and updateAdapterFootState(0) then shows the empty
        // text.
        super.onEmpty(action);
        switch (action) {
            case REFRESH_ACTION:
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                updateAdapterFootState(0);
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
        // Toasts for list requests are suppressed; setLoadError shows the message in the list
        // instead.
        if (!isListDataAction(action)) super.onNotifyToast(action, msg);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (isListDataAction(action)) {
            refreshComplete();
            // Prepares the next page after each completed list request, e.g. page 2 becomes 3
            // before the next load-more.
            mMoreReq.addParams("page", Integer.valueOf(++mCurrentPage));
        }
    }

    /**
     * Opens the screen with an empty box and no search.
     */
    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, SearchMyCollectActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    private void loadMyCollectData(int action) {
        // A refresh restarts at page 0 and clears the footer text, while load-more shows the
        // loading footer and sends the page stored by onCompleted.
        if (action == REFRESH_ACTION) {
            mCurrentPage = 0;
            mMoreReq.addParams("page", Integer.valueOf(mCurrentPage));
            mAdapter.setEmpty("");
        } else {
            mAdapter.setLoading();
        }
        doHttpRequest(mMoreReq.setAction(action));
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        String key = ViewUtils.getTrimText4TextView(mSearchEd);
        if (!TextUtil.isEmpty(key)) {
            // The word goes into both the request and the adapter before page 0 loads, so
            // delaySearch can compare against it.
            mMoreReq.addParams("search", key);
            mAdapter.setSearchKey(key);
            loadMyCollectData(REFRESH_ACTION);
        } else {
            mAdapter.setEmpty("");
            refreshComplete();
        }
    }

    private boolean isListDataAction(int action) {
        return action == REFRESH_ACTION || action == LOAD_MORE_ACTION;
    }
}
