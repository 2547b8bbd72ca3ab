/*
 * Backs a confirmation dialog list whose items are string resource ids. The row for the cancel
 * string gets its own layout, and every other normal row uses the confirm layout. getItemViewType
 * picks the row type and createNormalViewHolder maps that type to a TextViewHolder layout.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.dialog.TextViewHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;

import java.util.List;

/**
 * 确认关闭提示 Adapter
 */

public class ConfirmCloseNotifyAdapter extends NormalAdapter<Integer> {

    /**
     * TYPE_CANCEL is the view type for the row whose item is the cancel string.
     */
    private static final int TYPE_CANCEL = 2;

    public ConfirmCloseNotifyAdapter(Context mContext, List<Integer> mData) {
        super(mContext, mData);
    }

    @Override
    public int getItemViewType(int position) {
        // The base type is checked first, and only a base type of 0 is examined for the cancel
        // string.
        int superType = super.getItemViewType(position);
        if (superType == 0) {
            Integer data = getItem(position);
            // The null check comes before the comparison, because comparing a null Integer with an
            // int would throw while unboxing.
            if (data != null && data == R.string.word_cancel) {
                return TYPE_CANCEL;
            }
        }
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TextViewHolder(mContext, parent, R.layout.v3dialog_confirm_holder);
            case TYPE_CANCEL:
                return new TextViewHolder(mContext, parent, R.layout.v3dialog_cancel_holder);
            // Any type other than 0 or TYPE_CANCEL gets a NoneHolder.
            default:
                return new NoneHolder<>(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

}
