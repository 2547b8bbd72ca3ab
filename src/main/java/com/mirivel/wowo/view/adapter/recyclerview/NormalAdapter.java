/*
 * Turns LoadMoreAdapter into a plain list. The item count is just the data size, every position
 * reports view type 0, and the load-more holder is an empty NoneHolder. Both load-state hooks only
 * log, so the empty and no-more states are never switched here.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.util.LogUtils;

import java.util.List;

/**
 *  普通的adapter
 */

public abstract class NormalAdapter<E> extends LoadMoreAdapter<E> {

    public NormalAdapter(Context context, List<E> datas) {
        super(context, datas);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    // 不显示加载更多视图
    @Override
    protected RecyclerView.ViewHolder createLoadMoreView(ViewGroup parent, int type){
        return new NoneHolder<E>(mContext, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void autoSetEmptyOrNotMore() {
        LogUtils.v(TAG, "autoSetEmptyOrNotMore cancel");
    }

    @Override
    public void updateLoadState() {
        LogUtils.v(TAG, "setLoadState cancel");
    }
}
