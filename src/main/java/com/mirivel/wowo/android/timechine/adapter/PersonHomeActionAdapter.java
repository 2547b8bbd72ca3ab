/*
 * Base for list adapters whose footer is a "more" row, which calls the subclass's onMoreClick when
 * tapped, in place of the usual load-more view.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public abstract class PersonHomeActionAdapter<E> extends LoadMoreAdapter<E> {
    public PersonHomeActionAdapter(Context c, List<E> model) {
        super(c, model);
    }

    @Override
    protected RecyclerView.ViewHolder createLoadMoreView(ViewGroup parent, int viewType) {
        return new ViewMoreHolder(parent);
    }

    /**
     * A non-static inner class so it can use the adapter's context and call onMoreClick on the
     * adapter that owns it.
     */
    private class ViewMoreHolder extends RecyclerView.ViewHolder{
        private ViewMoreHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_person_be_action_more, parent, false));
            itemView.setOnClickListener(v -> PersonHomeActionAdapter.this.onMoreClick());
        }
    }

    protected abstract void onMoreClick();
}
