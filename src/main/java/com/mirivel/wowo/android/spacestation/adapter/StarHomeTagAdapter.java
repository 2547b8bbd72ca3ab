/*
 * Row of category tags with exactly one selected index. The base item click is switched off, and
 * each tag's TextView handles taps itself. A tap asks OnEvent whether switching is allowed, moves
 * the selection, redraws the old and new rows, and reports the new selection together with half
 * the tapped item's width.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class StarHomeTagAdapter extends NormalAdapter<ProfessionalClassBean> {

    /**
     * Adapter position of the selected tag; it starts at the first tag and changes only through
     * taps that pass the checks below.
     */
    private int mSelectPosition = 0;
    private OnEvent mOnEvent;

    public StarHomeTagAdapter(Context context, List<ProfessionalClassBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    class TagHolder extends BaseHolder<ProfessionalClassBean> {

        private TextView tagTv;

        public TagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_star_item);
        }

        @Override
        public void initView(View rootView) {
            tagTv = (TextView) findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(ProfessionalClassBean item) {
            tagTv.setText(item.getShowName());
            // Compares the holder's current position with the selection, so the rebind triggered
            // by notifyItemChanged picks the right background.
            boolean isSelect = getAdapterPosition() == mSelectPosition;
            tagTv.setBackgroundResource(isSelect ? R.drawable.da_star_tag_select_bg : R.drawable.da_star_tag_bg);
            tagTv.setTextColor(isSelect ? Color.BLACK : Color.BLACK);
            ViewCompat.setElevation(itemView,DisplayUtil.dip2px(mContext,1));
            tagTv.setOnClickListener(v -> {
                // With no listener set, or when the listener refuses, the tap is ignored and the
                // selection stays put.
                if (mOnEvent == null || !mOnEvent.checkCanSwitchBase()) {
                    return;
                }

                int position = getAdapterPosition();
                // Tapping the tag that is already selected changes nothing and fires no callback.
                if (position == mSelectPosition) {
                    return;
                }
                int old = mSelectPosition;
                mSelectPosition = position;

                // Only the two affected rows are rebound; moving from 0 to 3 redraws rows 0 and 3
                // only.
                notifyItemChanged(old);
                notifyItemChanged(mSelectPosition);

                if (mOnEvent != null) {
                    LogUtils.v(TAG,"itemView.getWidth():"+itemView.getWidth());
                    // targetLocation is half the tapped item's width in pixels, so a 240px-wide
                    // tag passes 120.
                    mOnEvent.OnSwitchBase(mSelectPosition, getItem(mSelectPosition),itemView.getWidth()/2);
                }
            });
        }
    }

    /**
     * Callback pair: checkCanSwitchBase is asked before every switch, and OnSwitchBase runs after
     * the selection has moved.
     */
    public interface OnEvent {
        boolean checkCanSwitchBase();

        void OnSwitchBase(int position, ProfessionalClassBean item,int targetLocation);
    }
}
