/*
 * Searches posters by a keyword typed into an edit box. Each text change schedules a search 1200
 * ms later that runs only if the text is unchanged by then, while the keyboard's search action
 * searches at once. A search puts the keyword in the "search" parameter of the shared list request
 * and refreshes. Clearing the text empties the results, and an empty refresh shows a no-results
 * message while an empty load-more marks the end of the list.
 */
package com.mirivel.wowo.android.poster.view;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterListAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class PosterSearchActivity extends BaseListActivity<PosterBean> implements View.OnClickListener {

    private EditText mSearchEd;
    private View mCleanIv;
    /**
     * Typed reference to the adapter built in onInitAdapter, used for the search-specific adapter
     * calls in this class.
     */
    private PosterListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_search);

        initView();
        initListViewWithLoadDate();
        mAdapter.setEmpty("");
    }

    private void initView() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        mCleanIv = findViewById(R.id.clean_iv);
        mCleanIv.setOnClickListener(this);

        mSearchEd = (EditText) findViewById(R.id.search_ed);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit takes the delayed path, so fast typing does not send one request per
                // keystroke.
                onSearchWordChange(true);
            }
        });
        // Both the search action and an unspecified action hide the keyboard and search at once;
        // any other action is left to the system.
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                hideSoftInput(v);
                onSearchWordChange(false);
                return true;
            }
            return false;
        });
    }

    /**
     * The trimmed text drives both the clear icon, shown only for non-empty text, and the search.
     * With immediately true the search is delayed; with false it runs at once.
     */
    private void onSearchWordChange(boolean immediately) {
        String msg = ViewUtils.getTrimText4TextView(mSearchEd);
        ViewUtils.setViewVisible(mCleanIv, TextUtil.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (TextUtil.isEmpty(msg)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mAdapter.setEmpty("");
        } else {
            if (immediately)
                delaySearch(msg);
            else
                doSearch(msg);
        }
    }

    private void doSearch(String what) {
        // The request is built on first use if it does not exist yet.
        if (mDataRequest == null)
            mDataRequest = onInitDataLoadRequest();
        mDataRequest.addParams("search", what);
        mAdapter.setSearchKeyword(what);
        autoRefresh();
    }

    private void delaySearch(final String str) {
        // Each keystroke posts its own runnable and none is cancelled; a stale one just finds the
        // text changed and skips. Example: typing "a" then "ab" quickly posts two runnables, and
        // after 1200 ms the "a" one skips while the "ab" one searches.
        mHandler.postDelayed(() -> {
            if (str.equals(ViewUtils.getTrimText4TextView(mSearchEd))) doSearch(str);
        }, 1200);
    }

    @Override
    protected void onListItemClick(View v, int position, long id, PosterBean data) {
        PosterDetailActivity.toNative(getContext(), data.getId());
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetPosterListReq(getContext()).setShowLoading(false);
    }

    @Override
    protected LoadMoreAdapter<PosterBean> onInitAdapter() {
        // The search footer layout replaces the default load-more footer.
        mAdapter = new PosterListAdapter(getContext(), null, 3);
        mAdapter.setLoadMoreLayout(R.layout.listview_foot_search);
        return mAdapter;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_POSTER_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_POSTER_LIST;
    }

    @Override
    protected Object parseJson(int action, String json) {
        if (isDatasLoadAction(action))
            return JSON.parseArray(json, PosterBean.class);
        return json;
    }

    @Override
    protected void onEmpty(int action) {
        if (isDatasLoadAction(action)) {
            // An empty refresh clears old results and shows the no-results message; an empty
            // load-more keeps the shown results and marks that no more pages exist. Both paths run
            // onCompleted so loading ends.
            if (action == onGetRefreshAction()) {
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
                mAdapter.setEmpty(getResources().getString(R.string.search_result_empty));
            } else {
                mAdapter.setLoadNotMore();
            }
            onCompleted(action);
        } else
            super.onEmpty(action);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.clean_iv:
                // Setting empty text fires the text watcher, which clears the results and hides
                // this icon.
                mSearchEd.setText("");
                break;
        }
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }
}
