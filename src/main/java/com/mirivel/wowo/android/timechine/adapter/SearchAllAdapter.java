/*
 * Declares a load-more adapter over untyped items. Its normal-row creation and binding hooks add
 * no row views or binding logic of their own, leaving the rest to LoadMoreAdapter.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public class SearchAllAdapter extends LoadMoreAdapter<Object> {

    public SearchAllAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
