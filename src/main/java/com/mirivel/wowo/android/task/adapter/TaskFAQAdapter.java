/*
 * Shows task FAQ entries with a fixed head row at position 0. reSetAndNotifyDatas clears the list,
 * copies the new items and inserts an empty TaskFAQBean at index 0 to hold the head's place.
 * Entries therefore start at position 1, and the head remains even for null or empty input.
 * getItemViewType turns position 0 into the head type, which HeadHolder shows as a static layout
 * without binding anything.
 */
package com.mirivel.wowo.android.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.bean.TaskFAQBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TaskFAQAdapter extends LoadMoreAdapter<TaskFAQBean> {


    private final int TYPE_HEAD = 2;

    public TaskFAQAdapter(Context context, List<TaskFAQBean> firstPageDatas) {
        super(context, firstPageDatas);
    }

    @Override
    public void reSetAndNotifyDatas(List<? extends TaskFAQBean> datas) {
        mDatas.clear();
        if (null != datas && 0 < datas.size()) {
            mDatas.addAll(datas);
        }
        // The placeholder is inserted after the copy so that it lands at index 0, ahead of the
        // real items.
        mDatas.add(0, new TaskFAQBean());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Base type 1 is returned unchanged at any position, including 0; only other types at
        // position 0 become the head.
        return type == 1 ? type : ((position == 0 ? TYPE_HEAD : type));
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEAD ? new HeadHolder(parent) : new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class HeadHolder extends BaseHolder<TaskFAQBean> {

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_task_faq_head, parent, false));
        }

        @Override
        public void initView(View rootView) {

        }

        @Override
        public void bindView(TaskFAQBean mBean) {

        }
    }

    class Holder extends BaseHolder<TaskFAQBean> {

        private ImageView imgIv;
        private TextView descTv;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_task_faq, parent, false));
        }

        @Override
        public void initView(View rootView) {
            imgIv = (ImageView) rootView.findViewById(R.id.img_iv);
            descTv = (TextView) rootView.findViewById(R.id.desc_tv);
        }

        @Override
        public void bindView(TaskFAQBean mBean) {
            // Loads the avatar URL into the image view through the holder's Glide manager, then
            // sets the description text.
            ImageLoaderUtil.displayImage(getGlideManger(),mBean.getAvatarUrl(),imgIv);
            descTv.setText(mBean.getDesc());
        }
    }
}
