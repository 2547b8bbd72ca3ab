/*
 * Backs the full city list with sticky letter headers. Beans flagged isFirst become head rows and
 * all others become ordinary city rows, and both kinds bind through the base class's
 * bindBaseHolder. Headers group rows by the first character of their tag, and all head rows share
 * header id 0. findTagPosition maps an index letter to the first row whose tag starts with it.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.utils.TCUtils;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.CitySortBean;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectCityAdapter extends NormalAdapter<CitySortBean>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * View type for isFirst rows; every other row uses 0.
     */
    public static final int TYPE_FIRST = 2;

    public SelectCityAdapter(Context context, List<CitySortBean> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        CitySortBean bean = getItem(position);
        return bean != null && bean.isFirst ? TYPE_FIRST : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_FIRST:
                return new HeadHolder(parent);
            default:
                return new ViewHolder(parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        CitySortBean bean = getItem(position);
        // All head rows share header id 0, other rows use the id of their tag's first character,
        // and a null bean gets -1.
        if(bean != null)
            return bean.isFirst ? 0 : Utils.getIdFromStr(TCUtils.getLimitStringWithoutNode(bean.getTag(), 1));
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TagHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * 根据首字母获取位置
     */
    public int findTagPosition(String tag, int defaultPosition) {
        // Every row is checked, head rows included, so a head row whose tag starts with the letter
        // can be the match. "#" is looked up as "[", and defaultPosition is returned when nothing
        // matches.
        for (int i = 0; i < mDatas.size(); i++) {
            CitySortBean bean = mDatas.get(i);
            tag = tag.equals("#") ? "[" : tag;
            if(TCUtils.getLimitStringWithoutNode(bean.getTag(), 1).equals(tag)){
                return i;
            }
        }
        return defaultPosition;
    }

    class ViewHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_city);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(CitySortBean bean) {
            name_tv.setText(bean.getTagName());
        }
    }

    class TagHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;

        public TagHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_city_tag);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.tag_tv);
        }

        @Override
        public void bindView(CitySortBean bean) {
            // Header text is the full tag for head rows and only the first character for other
            // rows, so a tag starting with "B" shows "B".
            boolean isFirst = bean.isFirst;
            String tag = bean.getTag();
            tag = isFirst ? tag : TCUtils.getLimitStringWithoutNode(tag, 1);
            name_tv.setText(tag);
        }
    }

    class HeadHolder extends BaseHolder<CitySortBean> {

        private TextView name_tv;

        public HeadHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_select_city_first);
        }

        @Override
        public void initView(View convertView) {
            name_tv = findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(CitySortBean bean) {
            // Head rows forward clicks to the adapter's item-click listener with the current
            // adapter position and id 0.
            name_tv.setText(bean.getTagName());
            itemView.setOnClickListener(v -> {
                if(mOnItemClick != null){
                    mOnItemClick.onItemClick(itemView, getAdapterPosition(), 0);
                }
            });
        }
    }
}
