/*
 * Extends the paged list activity with sticky section headers drawn over its RecyclerView. Two
 * overridable hooks switch header taps and the vertical scrollbar, and subclasses must supply the
 * paging parameter methods.
 */
package com.mirivel.wowo.view.base;

import android.view.View;

import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.mirivel.wowo.net.RequestBean;

public abstract class BaseStickyListActivity<E extends IUnique> extends BaseListActivity<E> {

    @Override
    protected void setRecyclerView() {
        // The adapter must implement StickyRecyclerHeadersAdapter, or this cast throws
        // ClassCastException.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, decoration);
        // The touch listener is attached only when a subclass enables header clicks, which are
        // then forwarded to onHeaderClick.
        if(onNeedClickHeader()){
            touchListener.setOnHeaderClickListener(this::onHeaderClick);
            mRecyclerView.addOnItemTouchListener(touchListener);
        }
        // The scrollbar is hidden unless onIsVerticalScrollBarEnabled is overridden to return
        // true.
        mRecyclerView.setVerticalScrollBarEnabled(onIsVerticalScrollBarEnabled());
    }

    protected boolean onNeedClickHeader() {
        return false;
    }

    protected void onHeaderClick(View view, int possiton, long headerId){

    }

    protected boolean onIsVerticalScrollBarEnabled(){
        return false;
    }

    @Override
    protected abstract void onAddNextPageParams(RequestBean req, E e);

    @Override
    protected abstract void onRemovePageParams(RequestBean req);
}
