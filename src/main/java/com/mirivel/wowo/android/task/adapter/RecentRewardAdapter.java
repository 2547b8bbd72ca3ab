/*
 * Shows recent rewards as a vertical timeline under a head row that shows the cumulative amount.
 * Position 0 is the head and positions 1..n map to data items 0..n-1, so the positional overrides
 * shift by one. With no data the count is 0, which hides even the head. The first data row is
 * highlighted in yellow and black while later rows are gray, and connector views above and below
 * each dot draw the line.
 */
package com.mirivel.wowo.android.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.bean.RecentReward;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class RecentRewardAdapter extends NormalAdapter<RecentReward.RecentRewardItem> {

    public static final int TYPE_HEAD = 2;
    /**
     * Shown in the head row. setRewardCount does not notify the adapter, so a new value appears
     * only when the head is bound again.
     */
    private String mRewardCount = "0.00";

    public RecentRewardAdapter(Context context, List<RecentReward.RecentRewardItem> list) {
        super(context, list);
    }

    public void setRewardCount(String rewardCount) {
        this.mRewardCount = rewardCount;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return super.canSetItemClickEvent();
    }


    @Override
    public int getItemCount() {
        int dataCount = super.getItemCount();
        // For example, 3 rewards give 4 positions: the head plus three rows.
        return dataCount == 0 ? 0 : dataCount + 1;
    }

    @Override
    public long getItemId(int position) {
        // The position shifts back by one to skip the head, and getItem uses the returned value as
        // the data index. Position 3 therefore reads data item 2, provided the base returns its
        // argument.
        return super.getItemId(position - 1);
    }

    @Override
    public RecentReward.RecentRewardItem getItem(int position) {
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEAD ? new HeadHolder(parent) : new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The head receives the stored reward count instead of a bean; data rows go through
        // bindBaseHolder with their adapter position.
        if (holder instanceof HeadHolder){
            ((HeadHolder)holder).bindView(mRewardCount);
        }else {
            super.bindBaseHolder(holder, position);
        }
    }

    class ViewHolder extends BaseHolder<RecentReward.RecentRewardItem> {
        private View topV;
        private View stateIv;
        private View bottomV;
        private TextView nameTv;
        private TextView valueTv;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_recent_reward, parent, false));
        }


        @Override
        public void initView(View rootView) {
            topV=rootView.findViewById(R.id.top_v);
            stateIv=rootView.findViewById(R.id.state_iv);
            bottomV=rootView.findViewById(R.id.bottom_v);
            nameTv= (TextView) rootView.findViewById(R.id.name_tv);
            valueTv= (TextView) rootView.findViewById(R.id.value_tv);
        }

        @Override
        public void bindView(RecentReward.RecentRewardItem mBean) {
            // Position 1 is the first data row: it gets the yellow dot, a yellow connector below
            // and black text, and it hides the connector above. The last position hides the
            // connector below.
            boolean topState=getAdapterPosition()==1;
            boolean bottomState=getAdapterPosition()==getItemCount()-1;

            ViewUtils.setViewVisible(topV,topState?View.INVISIBLE:View.VISIBLE);
            ViewUtils.setViewVisible(bottomV,bottomState?View.INVISIBLE:View.VISIBLE);

            stateIv.setBackgroundResource(topState?R.drawable.top_color_oval:R.drawable.gray_color_oval);
            bottomV.setBackgroundColor(topState?0xfff6e24b:0xffEEEEEE);//背景色
            // The row at position 2 colors its upper connector yellow so the line from the
            // highlighted first row continues into it.
            topV.setBackgroundColor(getAdapterPosition()==2?0xfff6e24b:0xffEEEEEE);//背景色

            ViewUtils.setText(nameTv,mBean.getReceiveTime());
            SpannableString str=new SpannableString(mBean.getReward());
            // The last two characters of the reward are set to 12sp, so "8.50" shows "50" smaller.
            // A reward shorter than two characters gives a negative start index, and setSpan
            // throws.
            str.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,12)),mBean.getReward().length()-2,mBean.getReward().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ViewUtils.setText(valueTv,str);

            int color=mContext.getResources().getColor(R.color.text_color_black);
            nameTv.setTextColor(topState?color:0xffcccccc);
            valueTv.setTextColor(topState?color:0xffcccccc);
        }
    }

    class HeadHolder extends BaseHolder<String> {
        private TextView valueTv;

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_recent_reward_head, parent, false));
        }

        @Override
        public void initView(View rootView) {
            valueTv=(TextView)rootView.findViewById(R.id.value_tv);
        }

        @Override
        public void bindView(String str) {
            String t1= mContext.getString(R.string.word_cumulative);
            String t2= str+mContext.getString(R.string.word_rmb);
            SpannableString value=new SpannableString(t1+t2);
            // The label and the currency unit are enlarged to 16sp, while the amount between them
            // keeps the layout size. With "12.50", the second span starts at t1.length() + 5.
            value.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,16)),0,t1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            value.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,16)),t1.length()+str.length(),t1.length()+t2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueTv.setText(value);
        }
    }
}
