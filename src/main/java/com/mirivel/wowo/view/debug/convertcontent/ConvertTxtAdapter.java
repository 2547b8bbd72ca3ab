/*
 * Shows each content item's text with a checkbox that mirrors and sets the item's collect flag,
 * which the activity's export reads. Tapping a row opens that item's detail screen. getSelect
 * joins the text of the checked items.
 */
package com.mirivel.wowo.view.debug.convertcontent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ConvertTxtAdapter extends LoadMoreAdapter<SpaceContentBean> {

    public ConvertTxtAdapter(Context context, List<SpaceContentBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    public interface IOnEvent {

        void onSelectChange();
    }

    class ViewHolder extends BaseHolder<SpaceContentBean> {
        private TextView contentTv;
        private CheckBox checkBox;

        public ViewHolder(ViewGroup parent) {
            super(ConvertTxtAdapter.this.mContext, parent, R.layout.debug_adapter_content_convert, true);
        }

        @Override
        public void initView(View itemView) {
            contentTv = (TextView) findViewById(R.id.content_tv);
            checkBox = (CheckBox) findViewById(R.id.select_cb);
        }

        @Override
        public void bindView(SpaceContentBean item) {
            contentTv.setText(item.getContent());
            // The listener is removed before the box is set, so that on a recycled holder the old
            // listener does not write this item's state into the item bound before it.
            checkBox.setOnCheckedChangeListener(null);
            bindSelect(item);
            checkBox.setOnCheckedChangeListener((buttonView, select) -> {
                // The checkbox writes straight into the shared bean, so the change holds when the
                // row is recycled and shows up in the activity's export list.
                item.setCollect(select);
                bindSelect(item);
            });
        }

        private void bindSelect(SpaceContentBean item) {
            checkBox.setChecked(item.isCollect);
        }

        @Override
        public void onClick(View v, SpaceContentBean item) {
            SpaceContentDetailActivity.toNative(ConvertTxtAdapter.this.mContext, item.getArticleId(), item.getType(), false, null);
        }
    }

    /**
     * Joins the content of each collected item in list order, each followed by a newline. Two
     * checked items "x" and "y" give "x\ny\n", and none checked gives an empty string.
     */
    public String getSelect() {
        StringBuilder sb = new StringBuilder();
        for (SpaceContentBean data : mDatas) {
            if (data.isCollect) {
                sb.append(data.getContent()).append("\n");
            }
        }
        return sb.toString();
    }
}
