/*
 * Shows ProfessionalClassBean names in a list and tracks one selected position in mSelectPosition.
 * In menu mode the selected row is highlighted, and a tap moves the highlight and rebinds the
 * previous row. Otherwise a tap only records the position. Either way the base class's item-click
 * listener is then called, and getSelect returns the item at the stored position.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectStarAdapter extends NormalAdapter<ProfessionalClassBean> {

    private boolean isMenu;
    /**
     * Starts at 0, so in menu mode the first row is highlighted before any tap, and getSelect
     * returns the first item.
     */
    private int mSelectPosition = 0;

    public SelectStarAdapter(Context context, List<ProfessionalClassBean> data, boolean isMenu) {
        super(context, data);
        this.isMenu = isMenu;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    public ProfessionalClassBean getSelect() {
        return getItem(mSelectPosition);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Returns false because taps are handled by the listener set in bindView.
        return false;
    }

    class ViewHolder extends BaseHolder<ProfessionalClassBean> {

        private TextView nameTv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_star);
        }

        @Override
        public void initView(View rootView) {
            // The row layout's root view is the TextView itself.
            nameTv = (TextView) rootView;
        }

        @Override
        public void bindView(ProfessionalClassBean bean) {
            // The selected state is set only in menu mode, so rows in the other mode never change
            // it.
            if (isMenu) {
                nameTv.setSelected(mSelectPosition == getAdapterPosition());
            }
            nameTv.setText(bean.getShowName());
            nameTv.setOnClickListener(v -> {
                if (isMenu) {
                    // Tapping the row that is already selected returns early, so the item-click
                    // listener is not called either.
                    if (mSelectPosition == getAdapterPosition()) {
                        return;
                    }
                    int lastPosition = mSelectPosition;
                    mSelectPosition = getAdapterPosition();
                    // Only the old row is rebound; the tapped row is marked directly. For example,
                    // with row 2 selected, tapping row 5 rebinds row 2 as unselected and sets row
                    // 5 selected.
                    notifyItemChanged(lastPosition);
                    nameTv.setSelected(true);
                } else {
                    mSelectPosition = getAdapterPosition();
                }
                if (getOnItemClick() != null) {
                    // The selected position is passed as both position arguments.
                    getOnItemClick().onItemClick(nameTv, mSelectPosition, mSelectPosition);
                }
            });
        }
    }

}
