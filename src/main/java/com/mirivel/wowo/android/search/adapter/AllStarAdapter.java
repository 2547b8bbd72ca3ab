/*
 * Shows a row of star tags as a single-selection list. Each tag shows a StarBean name; the
 * selected tag gets the title color and the others a light-gray background. The selection is held
 * in mSelectPosition and starts at the first item. A tap is first checked with
 * OnEvent.checkCanSwitchBase. If the switch is allowed and the tag is a new one, the old and new
 * rows are redrawn and OnEvent.onSwitchBase receives the new position, its bean and half the tag's
 * width.
 */
package com.mirivel.wowo.android.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class AllStarAdapter extends NormalAdapter<StarBean> {

    /**
     * Adapter position of the highlighted tag. It starts at 0 so the first tag is selected, and
     * nothing here resets it when the data is replaced.
     */
    private int mSelectPosition = 0;
    private OnEvent mOnEvent;

    public AllStarAdapter(Context context, List<StarBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Returns false because selection is driven only by the click listener set on each tag in
     * TagHolder.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    class TagHolder extends BaseHolder<StarBean> {

        private RadiusTextView tagTv;

        public TagHolder(ViewGroup parent) {
            super(AllStarAdapter.this.mContext, parent, R.layout.adapter_tc_search_space_station_star);
        }

        @Override
        public void initView(View view) {
            tagTv = (RadiusTextView) findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(StarBean data) {
            tagTv.setText(data.getName());
            // The live adapter position is compared at bind time, so the rebind that follows
            // notifyItemChanged picks up the new color.
            boolean selection = getAdapterPosition() == mSelectPosition;
            tagTv.getDelegate().setBackgroundColor(selection ?
                    mContext.getResources().getColor(R.color.top_title_color) : 0xffeeeeee);
            tagTv.setOnClickListener(v -> {
                // With no listener set, or with a listener that refuses the switch, the tap does
                // nothing.
                if (mOnEvent != null && mOnEvent.checkCanSwitchBase()) {
                    int position = getAdapterPosition();
                    if (position == mSelectPosition) {
                        return;
                    }
                    int lastSelectPosition = mSelectPosition;
                    mSelectPosition = position;
                    // Both rows must rebind, the old one to drop its highlight and the new one to
                    // take it. For example, moving from 0 to 3 notifies rows 0 and 3.
                    notifyItemChanged(lastSelectPosition);
                    notifyItemChanged(mSelectPosition);
                    if (mOnEvent != null) {
                        // The offset is half the tapped tag's width, so a tag 120 px wide gives
                        // 60.
                        mOnEvent.onSwitchBase(mSelectPosition,getItem(mSelectPosition),
                                itemView.getWidth()/2);
                    }
                }
            });
        }
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent {
        boolean checkCanSwitchBase();

        void onSwitchBase(int position, StarBean data, int xOffset);
    }
}
