/*
 * Extends the focus-list adapter so one list can mix group header rows, plain public-account rows
 * and space-station rows, with each item's fields deciding its view type. Header rows show a group
 * name and a more button; tapping it passes the group type to a listener set through setOnEvent.
 * Every row is bound through the base holder binding.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MyAllFocusAdapter extends MyFocusAdapter {

    private static final int TYPE_SPACE_STATION = 3; // 太空站
    public static final int TYPE_GROUP_HEAD = 4; // 组头

    private OnEvent mOnEvent;
    public MyAllFocusAdapter(Context mContext, List<BaseSearchBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 1 为加载更多的底部类型
        if (type != 1) {
            // Example: an item with adapterType 0 gets type 3 if it is a space station and 0 if
            // not; an item with adapterType 4 becomes a group header; any other nonzero
            // adapterType is returned as is.
            BaseSearchBean item = getItem(position);
            if (item != null) {
                return item.adapterType == 0 ? (item.isSpaceStation() ? TYPE_SPACE_STATION : 0) : item.adapterType;
            }
        }
        return type;
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new PublicNoHolder(mGlideManger, mContext, parent, R.layout.adapter_my_focus_public_no);
            case TYPE_SPACE_STATION:
                return new PublicNoHolder(mGlideManger, mContext, parent, R.layout.adapter_my_focus_space_station);
            case TYPE_GROUP_HEAD:
                return new HeadHolder(parent);
        }
        // View types with no holder here get an empty NoneHolder instead of null.
        return new NoneHolder<>(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }


    class HeadHolder extends BaseHolder<BaseSearchBean>{

        private TextView tagTv;
        private View moreLl;
        public HeadHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_tc_search_all_head);
        }

        @Override
        public void initView(View view) {

            tagTv = (TextView) findViewById(R.id.first_name_tv);
            moreLl = findViewById(R.id.more_ll);

        }

        @Override
        public void bindView(BaseSearchBean data) {
            // A null header item is not bound and gets no new click listener.
            if (data == null) {
                return;
            } else {
                ViewUtils.setText(tagTv, data.getFirstName());
            }
            moreLl.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    // The header item's own type string is passed on, so the listener can open the
                    // page for that group.
                    mOnEvent.onJumpContentPage(data.getType());
                }
            });
        }
    }

    public void setOnEvent(OnEvent listener) {
        mOnEvent = listener;
    }

    public interface OnEvent{
        void onJumpContentPage(String type);
    }
}
