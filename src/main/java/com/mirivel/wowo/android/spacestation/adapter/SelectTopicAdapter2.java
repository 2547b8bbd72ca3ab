/*
 * Shows a mixed topic list in a paging RecyclerView adapter, where each TopicBean's adapterType
 * picks a topic row, a divider line or a section title. getItemViewType asks the base class first
 * and reads the item's adapterType only when the base reports type 0, so any other base-class type
 * passes through unchanged. createNormalViewHolder maps the resulting type to a holder. Binding
 * goes through the shared bindBaseHolder path, which hands the item at that position to the
 * holder's bindView.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectTopicAdapter2 extends LoadMoreAdapter<TopicBean> {

    /**
     * Values for TopicBean.adapterType alongside 0, the plain topic row; they must differ from 0
     * and from the types the base adapter reports itself.
     */
    public static final int TYPE_LINE = 2;
    public static final int TYPE_TITLE = 3;

    public SelectTopicAdapter2(Context context, List<TopicBean> data) {
        super(context, data);
    }


    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == 0) {
            TopicBean item = getItem(position);
            // A null item yields -1, which reaches the default branch of createNormalViewHolder
            // and gets an empty NoneHolder.
            return item != null ? item.adapterType : -1;
        }
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolder(parent);
            case TYPE_LINE:
                return new LineHolder(parent);
            case TYPE_TITLE:
                return  new TitleHolder(parent);
            // Any adapterType not listed above, including the -1 for a missing item, falls back to
            // a NoneHolder instead of failing.
            default:
                return new NoneHolder<>(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    class ViewHolder extends BaseHolder<TopicBean> {

        private TextView titleTv;
        private ImageView coverIv;
        private TextView valueTv;
        private View recommendFl;
        private View hotIv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_topic);
        }

        @Override
        public void initView(View rootView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            valueTv = (TextView) findViewById(R.id.value_tv);
            recommendFl=findViewById(R.id.recommend_fl);
            hotIv=findViewById(R.id.hot_iv);
        }

        @Override
        public void bindView(TopicBean item) {
            item.bindTitle(titleTv, true);
        ImageLoaderUtil.displayImage(mGlideManger,item.getCover(),
                coverIv);
            // The discussion count is shown with a fixed text suffix appended to the number.
            valueTv.setText(item.getDisCount()+"次讨论");
            // The recommend marker and the hot icon both follow isRecommendGroup, so they are
            // shown or hidden together.
            ViewUtils.setViewVisible(recommendFl,item.isRecommendGroup?View.VISIBLE:View.GONE);
            ViewUtils.setViewVisible(hotIv,item.isRecommendGroup?View.VISIBLE:View.GONE);
        }
    }
    class LineHolder extends BaseHolder<TopicBean> {

        public LineHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.include_line_eee);
        }

        @Override
        public void initView(View rootView) {

        }

        @Override
        public void bindView(TopicBean item) {
        }
    }
    class TitleHolder extends BaseHolder<TopicBean> {

        private TextView titleTv;
        private View mExpandIv;

        public TitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_topic_title);
        }

        @Override
        public void initView(View rootView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            mExpandIv = findViewById(R.id.expand_iv);
        }

        @Override
        public void bindView(TopicBean t) {
            // The expand arrow is hidden on every bind; with a null item the title text is left as
            // it was.
            ViewUtils.setViewVisible(mExpandIv,View.GONE);
            if (t!=null){
                titleTv.setText(t.getName());
            }
        }
    }
}
