/*
 * Base activity for network search lists, with a search box, a clear button and a back button.
 * Each edit or search-key press updates the clear button and schedules a query for one second
 * later. That query runs only if the box still holds the same text, in which case it sets the
 * keyword parameter and starts a refresh. An empty box instead drops the keyword, cancels pending
 * and running requests and empties the list. Pages after the first are requested with the last
 * item's endTime.
 */
package com.mirivel.wowo.android.search.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.IEndTimePageParams;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.ImageVIewPtrHandlerImpl;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrUIHandler;

public abstract class BaseSearchListActivity<E extends IEndTimePageParams> extends BaseListActivity<E> implements View.OnClickListener {

    public static final int REQ_LOAD_MORE = 5001;
    public static final int REQ_REFRESH = 5002;

    private EditText mSearchEd;
    private View mClearIv;
    private View mReturnIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView and bindViewClick because both look up and wire views
        // from it.
        this.setContentView(getLayoutId());
        initView();
        bindViewClick();
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        return new ImageVIewPtrHandlerImpl(context);
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mClearIv = findViewById(R.id.clear_iv);
        mReturnIv = findViewById(R.id.return_iv);
    }

    protected void bindViewClick() {
        mReturnIv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        initListViewWithLoadDate();
        // mAdapter is used right after initListViewWithLoadDate, so it must exist by this point.
        // The empty text starts blank so that no "no results" message shows before a search.
        mAdapter.setEmpty("");
        mDataRequest = onInitDataLoadRequest();
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchWordChange();
            }
        });
        mSearchEd.setOnEditorActionListener((view, actionId, event) -> {
            // IME_ACTION_UNSPECIFIED is 0, the same value as EditorInfo.IME_NULL sent for the Enter
            // key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ViewUtils.hideSoftInput(getContext(), view);
                onSearchWordChange();
                // Returning true consumes the action so it goes no further.
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onEmpty(int from) {
        super.onEmpty(from);
        // The "no results" text is shown only when the list holds nothing.
        if (mAdapter.getDatasSize() == 0) {
            mAdapter.setEmpty(getContext().getResources().getString(R.string.search_result_empty));
        }
    }

    private void onSearchWordChange() {
        String text = ViewUtils.getTrimText4TextView(mSearchEd);
        // true means the box is empty, so the clear button is hidden.
        boolean visible = TextUtil.isEmpty(text);
        ViewUtils.setViewVisible(mClearIv, visible ? View.GONE : View.VISIBLE);
        searchData(text);
    }

    private void searchData(String searchWord) {
        if (TextUtil.isEmpty(searchWord)) {
            mDataRequest.removeParams(getKeywordParams());
            // Drops every pending debounced search, not just the latest one.
            mHandler.removeCallbacksAndMessages(null);
            HttpUtils.get().cancelRequest(mDataRequest.getCallId());
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty("");
        } else {
            // Debounce: typing "a", "ab" and "abc" quickly posts three checks, but only the one
            // for "abc" still matches the box after one second, so only one request is sent.
            mHandler.postDelayed(() -> {
                if (searchWord.equals(ViewUtils.getTrimText4TextView(mSearchEd))) {
                    mDataRequest.addParams(getKeywordParams(), searchWord);
                    autoRefresh();
                }
            }, 1000L);
        }
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void loadData(int from) {
        // Guards both refresh and load-more. With no keyword set, the pull-to-refresh is ended and
        // the list is cleared instead of sending a request.
        if (!TextUtil.isEmpty((String) mDataRequest.getParams(getKeywordParams()))) {
            super.loadData(from);
        } else {
            refreshComplete();
            // 清空请求取消其它请求
            mHandler.removeCallbacksAndMessages(null);
            HttpUtils.get().cancelRequest(mDataRequest.getCallId());
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty("");
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean requestBean, E data) {
        super.onAddNextPageParams(requestBean, data);
        if (requestBean != null && data != null) {
            // The next page is keyed by the endTime of data, sent as a Long.
            requestBean.addParams("endTime", Long.valueOf(data.getEndTime()));
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean requestBean) {
        super.onRemovePageParams(requestBean);
        if (requestBean != null) {
            // Removed along with the other page parameters, so the next request carries no
            // endTime.
            requestBean.removeParams("endTime");
        }
    }

    @Override
    protected int onGetRefreshAction() {
        return REQ_REFRESH;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return REQ_LOAD_MORE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv: {
                mSearchEd.setText("");
                break;
            }
            case R.id.return_iv: {
                finish();
                break;
            }
        }
    }

    /**
     * Name of the request parameter that carries the search word. Subclasses may override it.
     */
    protected String getKeywordParams() {
        return "keyword";
    }
}
