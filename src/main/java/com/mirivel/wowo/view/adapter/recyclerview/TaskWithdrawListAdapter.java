/*
 * Shows withdrawal records: each row is a BaseHolder whose initView stores four text views and
 * whose bindView writes the formatted amount, type, description and time into them, while
 * onBindNormalViewHolder passes the row to the superclass's bindBaseHolder.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.TaskWithdrawList;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TaskWithdrawListAdapter extends LoadMoreAdapter<TaskWithdrawList> {
    public TaskWithdrawListAdapter(Context context, List<TaskWithdrawList> dataLists) {
        super(context, dataLists);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    private class ViewHolder extends BaseHolder<TaskWithdrawList>{

        private TextView mMoneyTv, mStateTv, mDescTv, mTimeTv;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.activity_withdraw_list_adapter, parent, false));
        }

        @Override
        public void initView(View view) {
            mMoneyTv = (TextView) view.findViewById(R.id.money_tv);
            mStateTv = (TextView) view.findViewById(R.id.state_tv);
            mDescTv = (TextView) view.findViewById(R.id.desc_tv);
            mTimeTv = (TextView) view.findViewById(R.id.time_tv);
        }

        @Override
        public void bindView(TaskWithdrawList withdraw) {
            // Only the amount goes through Utils.handBalance0; the type goes to desc_tv and the
            // description to state_tv.
            mMoneyTv.setText(Utils.handBalance0(withdraw.getWithdrawalAmount()));
            mDescTv.setText(withdraw.getType());
            mStateTv.setText(withdraw.getDesc());
            mTimeTv.setText(withdraw.getWithdrawTime());
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }
}
