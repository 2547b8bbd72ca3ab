/*
 * Lists TxtChapter items in a RecyclerView and highlights one as the current chapter. When the
 * selection moves, only the two affected rows are redrawn. setChapter posts the "unSelect" and
 * "selected" payloads, and the payload branch of onBindViewHolder reads them to toggle just the
 * highlight. A full bind draws the chapter and decides the highlight by comparing the row's
 * position with currentSelected.
 */
package com.mirivel.wowo.android.ireader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.android.ireader.ui.adapter.view.CategoryHolder;
import com.mirivel.wowo.android.ireader.widget.page.TxtChapter;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;

import java.util.List;

public class CategoryAdapter extends NormalAdapter<TxtChapter> {
    /**
     * Position of the highlighted chapter; it starts at the first row.
     */
    private int currentSelected = 0;

    public CategoryAdapter(Context context, List<TxtChapter> data) {
        super(context, data);
    }

    /**
     * The old row is notified before the index changes, so moving from 3 to 7 sends unSelect to
     * row 3 and then selected to row 7.
     */
    public void setChapter(int chapterPos) {
        notifyItemChanged(currentSelected, "unSelect");
        currentSelected = chapterPos;
        notifyItemChanged(currentSelected, "selected");
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryHolder(mContext, viewGroup);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder,position);
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.setSelectedChapter(position == currentSelected);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, which goes to the superclass bind.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Partial update: only toggle the selection state
            for (Object payload : payloads) {
                // Payloads are applied in order, so if several reach one row together, the last
                // one decides its state.
                if ("unSelect".equals(payload)) {
                    ((CategoryHolder) holder).setSelectedChapter(false);
                } else if ("selected".equals(payload)) {
                    ((CategoryHolder) holder).setSelectedChapter(true);
                }
            }
        }
    }
}
