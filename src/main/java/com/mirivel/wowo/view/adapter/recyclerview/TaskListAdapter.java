/*
 * Shows task rows on top of LoadMoreAdapter: createNormalViewHolder inflates list_task_item into a
 * TaskItemHolder that looks up its views once, and onBindNormalViewHolder fills them from the
 * TaskListBean at that position. Binding chooses between a single price and a raised price with
 * the old one shown beside it, and marks finished tasks.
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
import com.mirivel.wowo.bean.TaskListBean;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;

import java.util.List;

public class TaskListAdapter extends LoadMoreAdapter<TaskListBean> {
    public TaskListAdapter(Context context, List<TaskListBean> dataLists) {
        super(context, dataLists);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets the parent supply layout params without adding the row to it.
        return new TaskItemHolder(LayoutInflater.from(mContext).inflate(R.layout.list_task_item, parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskListBean mDatum = getItem(position);
        // A null item returns before touching the holder, so a recycled row keeps what it last
        // showed.
        if(mDatum == null){
            return;
        }
        TaskItemHolder taskHolder = (TaskItemHolder) holder;
        ImageLoaderUtil.displayImage(mGlideManger, mDatum.getHeadUrl(), taskHolder.mHeadIv);
        taskHolder.mNameTv.setText(mDatum.getName());

        ViewUtils.setTextWithVisible(taskHolder.text1, mDatum.getText1());
        ViewUtils.setTextWithVisible(taskHolder.text2, mDatum.getText2());

        //结算方式
        taskHolder.settlementFlag.setVisibility("1".equals(mDatum.getSettlementType()) ? View.VISIBLE : View.GONE);

        String nowPrice;
        // Two prices show only when the VIP price beats a non-zero release price: release 3 and
        // VIP 5 shows 3 as the old price and 5 as the current one with the up icon; release 0 and
        // VIP 5 takes the else branch and shows 0. Both branches set every visibility so a
        // recycled row doesn't keep the other case's state.
        if (mDatum.getVipPrice() > mDatum.getReleasePrice() && mDatum.getReleasePrice() != 0) {
            taskHolder.mUpIv.setVisibility(View.VISIBLE);
            taskHolder.old_price_rl.setVisibility(View.VISIBLE);
            taskHolder.mOldPriceTv.setText(Utils.handBalance1(mDatum.getReleasePrice()+""));
            nowPrice = Utils.handBalance1(mDatum.getVipPrice()+"");
        }else{
            taskHolder.mUpIv.setVisibility(View.GONE);
            taskHolder.old_price_rl.setVisibility(View.GONE);
            nowPrice = Utils.handBalance1(mDatum.getReleasePrice()+"");
        }
        taskHolder.mNowPriceTv.setText(nowPrice);

        // Finished tasks show the badge and put the price block into the selected state, which
        // selector drawables or colors can follow.
        taskHolder.already_finished_iv.setVisibility(mDatum.isOver()? View.VISIBLE : View.GONE);

        taskHolder.price_ll.setSelected(mDatum.isOver());
    }

    private class TaskItemHolder extends RecyclerView.ViewHolder {
        private ImageView mHeadIv;
        private TextView mNameTv;
        private View mUpIv;
        private TextView mNowPriceTv;
        private TextView mOldPriceTv;
        private View already_finished_iv;
        private View settlementFlag;
        private View old_price_rl;
        private View price_ll;
        private TextView text1,text2;

        /**
         * Views are found once here so binding doesn't search the layout each time.
         */
        public TaskItemHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mHeadIv = (ImageView) view.findViewById(R.id.head_iv);
            mNameTv = (TextView) view.findViewById(R.id.name_tv);
            mUpIv = view.findViewById(R.id.up_iv);
            mNowPriceTv = (TextView) view.findViewById(R.id.now_price_tv);
            mOldPriceTv = (TextView) view.findViewById(R.id.old_price_tv);
            old_price_rl = view.findViewById(R.id.old_price_rl);
            already_finished_iv = view.findViewById(R.id.already_finished_iv);

            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);

            settlementFlag = view.findViewById(R.id.settlement_type_flag);
            price_ll = view.findViewById(R.id.price_ll);
        }
    }
}
