/*
 * Shows tasks with their amount, remainder and a status label. Rows are NormalViewHolder instances
 * built on BaseHolder: initView stores the views and bindView fills them, while
 * onBindNormalViewHolder hands the row to the superclass's bindBaseHolder. statusType picks which
 * pair of TaskUtils formatters turns the status string into label text and an indicator resource.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskListStateBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class TaskStateListAdapter extends LoadMoreAdapter<TaskListStateBean> {

    /**
     * 0 selects the not-finished formatters; any other value the task-info ones.
     */
    private int statusType = 0;

    public TaskStateListAdapter(Context context, List<TaskListStateBean> dataList) {
        super(context, dataList);
    }

    /**
     * Returns the adapter for chaining; nothing is refreshed, so only rows bound afterwards use
     * the new value.
     */
    public TaskStateListAdapter setStatusType(int statusType) {
        this.statusType = statusType;
        return this;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    private class NormalViewHolder extends BaseHolder<TaskListStateBean> {

        public NormalViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.task_state_list_item, parent, false));
        }

        private ImageView headIv;
        private TextView nameTv, text1, text2, stateTv;
        private View stateV;

        @Override
        public void initView(View view) {
            headIv = (ImageView) view.findViewById(R.id.head_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            stateTv = (TextView) view.findViewById(R.id.state_tv);
            stateV = view.findViewById(R.id.state_v);
        }

        @Override
        public void bindView(TaskListStateBean bean) {
            ImageLoaderUtil.displayImage(getGlideManger(), bean.getHeadUrl(), headIv);
            nameTv.setText(bean.getName());
            // The amount becomes a string before Utils.handBalance1 formats it; surplus is shown
            // as given.
            String price = Utils.handBalance1(bean.getAmount() + "");
            text1.setText(price);
            text2.setText(bean.getSurplus());

            String s = bean.getStatus();

            String stateTip;
            int stateColor;
            if(statusType == 0){
                stateTip = TaskUtils.formatNotFinishTaskState(s);
                stateColor = TaskUtils.formatNotFinishTaskStateRes(s);
            }else{
                stateTip = TaskUtils.formatTaskInfoState(s);
                stateColor = TaskUtils.formatTaskInfoStateRes(s);
            }
            // -1 means no resource: the indicator turns INVISIBLE, keeping its space, and its
            // background is left as it was.
            ViewUtils.setViewVisible(stateV, stateColor == -1 ? View.INVISIBLE : View.VISIBLE);
            if(stateColor != -1) stateV.setBackgroundResource(stateColor);
            stateTv.setText(stateTip);
        }
    }
}
