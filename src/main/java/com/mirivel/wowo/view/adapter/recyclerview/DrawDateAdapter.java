/*
 * Lists draw records in a load-more list, one row per DrawDetaBean showing its description, origin
 * amount, reward and receive time.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.DrawDetaBean;
import com.mirivel.wowo.util.ViewUtils;

import java.util.List;

public class DrawDateAdapter extends LoadMoreAdapter<DrawDetaBean> {

    public DrawDateAdapter(Context context, List<DrawDetaBean> data) {
        super(context, data);
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_draw_date, parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawDetaBean data = getItem(position);
        // A null item returns early, so a reused row keeps the texts from its previous binding.
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewUtils.setText(viewHolder.descTv, data.getDesc());
        ViewUtils.setText(viewHolder.originTv, data.getOriginAmount());
        ViewUtils.setText(viewHolder.rewardTv, data.getReward());
        ViewUtils.setText(viewHolder.timeTv, data.getReceiveTime());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row in assignViews, so each bind only sets text without
         * searching the view tree.
         */
        private TextView descTv, rewardTv, timeTv, originTv;

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View parent) {
            descTv = parent.findViewById(R.id.desc_tv);
            rewardTv = parent.findViewById(R.id.reward_tv);
            timeTv = parent.findViewById(R.id.time_tv);
            originTv = parent.findViewById(R.id.origin_tv);
        }


    }
}
