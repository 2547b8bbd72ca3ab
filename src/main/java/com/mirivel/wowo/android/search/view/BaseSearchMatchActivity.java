/*
 * Base activity that searches a fixed in-memory list instead of the network. The subclass supplies
 * the layout, the adapter and the source items, which are read once in onCreate. Each edit or
 * search-key press filters those items with ISearchMatch.searchMatch and shows the matches at
 * once, with no delay. Clearing the box calls onMatchSearchChange with restore set, which
 * subclasses can override.
 */
package com.mirivel.wowo.android.search.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.search.bean.ISearchMatch;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchMatchActivity<E extends ISearchMatch> extends BaseNetActivity implements View.OnClickListener {

    protected LoadMoreAdapter<E> mAdapter;

    private EditText mSearchEd;
    private View mClearIv;
    private View mReturnIv;
    private RecyclerView mRecyclerView;
    private ArrayList<E> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        this.setContentView(getLayoutId());
        initView();
        // The source items are loaded only once, here. Every later filter runs against this full
        // list, never against the previous results.
        mDatas = getSearchOriDatas();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int what, String json) {
        // Returns the raw response text unparsed.
        return json;
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mClearIv = findViewById(R.id.clear_iv);
        mReturnIv = findViewById(R.id.return_iv);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mClearIv.setOnClickListener(this);
        mReturnIv.setOnClickListener(this);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchWordChange();
            }
        });
        mSearchEd.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ViewUtils.hideSoftInput(getContext(), view);
                onSearchWordChange();
                return true;
            }
            return false;
        });
        mAdapter = onInitAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract LoadMoreAdapter<E> onInitAdapter(Context context);

    private void onSearchWordChange() {
        String text = ViewUtils.getTrimText4TextView(mSearchEd);
        // true means the box is empty, so the clear button is hidden and no filter runs.
        boolean visible = TextUtil.isEmpty(text);
        ViewUtils.setViewVisible(mClearIv, visible ? View.GONE : View.VISIBLE);
        if (!visible) {
            List<E> result = matchSearch(text);
            onMatchSearchChange(result, false);
        } else {
            onMatchSearchChange(null , true);
        }
    }

    /**
     * restore is true only when the box was cleared. This version ignores it and passes the
     * results straight to the adapter, which means null after a clear.
     */
    protected void onMatchSearchChange(List<E> results, boolean restore) {
        mAdapter.reSetAndNotifyDatas(results);
    }

    protected abstract ArrayList<E> getSearchOriDatas();

    private List<E> matchSearch(String text) {
        // Returns null when there is nothing to search or no word. Otherwise it returns a new
        // list, possibly empty, that keeps source order: from items A, B and C, where only A and C
        // match "x", the result is [A, C].
        if (Utils.isEmpty(mDatas) || TextUtil.isEmpty(text)) {
            return null;
        }
        List<E> results = new ArrayList<>();
        for (E data: mDatas) {
            if (data.searchMatch(text)) {
                results.add(data);
            }
        }
        return results;
    }

    @Override
    public void onClick(View v) {
        // Compares view ids because the same listener serves both buttons.
        if (v.getId() == mReturnIv.getId()) {
            finish();
        } else if (v.getId() == mClearIv.getId()) {
            mSearchEd.setText("");
        }
    }

}
