/*
 * Shows an invite-friends screen as a RecyclerView list whose row 0 is a summary header built from
 * an InviteFriendInfo and whose later rows are task entries. The item count is the task count plus
 * one, and task rows read their bean at position minus one. Header clicks and the per-task collect
 * button are forwarded to an optional IClickEvent set through setIClickEvent; with no listener
 * set, the clicks do nothing. reSetAndNotifyDatas replaces the task list and the header info
 * together.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.InviteFriendInfo;
import com.mirivel.wowo.bean.InviteFriendTaskBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class InviteFriendTaskAdapter extends BaseAdapter<InviteFriendTaskBean> {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEAD = 0;

    /**
     * Source of every header value; when null, onBindViewHolder returns before touching any header
     * view.
     */
    private InviteFriendInfo mBaseInfo;
    private IClickEvent mIClickEvent;

    public void setIClickEvent(IClickEvent IClickEvent) {
        mIClickEvent = IClickEvent;
    }

    public InviteFriendInfo getBaseInfo() {
        return mBaseInfo;
    }

    public InviteFriendTaskAdapter(Context context, List<InviteFriendTaskBean> data, InviteFriendInfo baseInfo) {
        super(context, data);
        mBaseInfo = baseInfo;
    }

    /**
     * The header info is stored first, then the task list goes to the base reset.
     */
    public void reSetAndNotifyDatas(List<InviteFriendTaskBean> data, InviteFriendInfo baseInfo) {
        mBaseInfo = baseInfo;
        super.reSetAndNotifyDatas(data);

        // Because && binds tighter than ||, this notifies when data is null, or when data is empty
        // and header info exists, so the header row rebinds even with no tasks.
        if (data == null || data.isEmpty() && mBaseInfo != null)
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty task list still yields one row.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only two view types exist, from getItemViewType: 0 for the header and 1 for every task
        // row.
        if (viewType == TYPE_HEAD)
            return new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_friend_task_head, parent, false));
        else
            return new NormalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_friend_task_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            if (mBaseInfo == null)
                return;

            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.exceptGetTv.setText(mBaseInfo.getRank());
            headViewHolder.friendCountTv.setText(String.valueOf(mBaseInfo.getFriendCount()));
            headViewHolder.totalGetTv.setText(Utils.handBalance0(String.valueOf(mBaseInfo.getFriendTotal())));

            // Today's expected value picks the center display. A value of 0 shows a short text at
            // size 31 (sp, the TextView default unit), and which text depends on whether the
            // friend count is 0. Any other value is formatted by Utils.handBalance0 at size 39.
            int val = mBaseInfo.getFriendTodayExpect();
            if (val == 0) {
                headViewHolder.yesterdayGetTv.setTextSize(31);
                String showTip;
                if (mBaseInfo.getFriendCount() == 0)
                    showTip = "暂无收益";
                else
                    showTip = "客官稍等";
                headViewHolder.yesterdayGetTv.setText(showTip);
            } else {
                headViewHolder.yesterdayGetTv.setTextSize(39);
                headViewHolder.yesterdayGetTv.setText(Utils.handBalance0(String.valueOf(val)));
            }


            // The listener field is read at click time, so a listener set after binding still
            // takes effect.
            headViewHolder.yesterdayGetTv.setOnClickListener(view -> {
                if (mIClickEvent != null)
                    mIClickEvent.doQueryTodayIncome();
            });

            headViewHolder.friendCountLl.setOnClickListener(view -> {
                if (mIClickEvent != null)
                    mIClickEvent.doQueryFriends();
            });
            headViewHolder.totalGetLl.setOnClickListener(view -> {
                if (mIClickEvent != null)
                    mIClickEvent.doQueryTotalIncome();
            });
        } else {
            // Shift past the header: adapter position 1 is task index 0.
            InviteFriendTaskBean item = getItem(position - 1);
            if (item == null)
                return;

            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.bindView(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView yesterdayGetTv;
        private TextView totalGetTv;
        private TextView friendCountTv;
        private TextView exceptGetTv;
        private View totalGetLl;
        private View friendCountLl;
        private View exceptGetLl;

        public HeadViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View view) {
            yesterdayGetTv = (TextView) view.findViewById(R.id.yesterday_get_tv);
            totalGetTv = (TextView) view.findViewById(R.id.total_get_tv);
            friendCountTv = (TextView) view.findViewById(R.id.friend_count_tv);
            exceptGetTv = (TextView) view.findViewById(R.id.except_get_tv);
            totalGetLl = view.findViewById(R.id.total_get_ll);
            friendCountLl = view.findViewById(R.id.friend_count_ll);
            exceptGetLl = view.findViewById(R.id.except_get_ll);
        }
    }

    private class NormalViewHolder extends BaseHolder<InviteFriendTaskBean> {

        private TextView titleTv;
        private TextView nameTv;
        private TextView descTv;
        private TextView valueTv;
        private TextView getIncomeTv;

        public NormalViewHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            descTv = (TextView) view.findViewById(R.id.desc_tv);
            valueTv = (TextView) view.findViewById(R.id.value_tv);
            getIncomeTv = (TextView) view.findViewById(R.id.get_income_tv);
        }

        @Override
        public void bindView(InviteFriendTaskBean data) {
            ViewUtils.setText(titleTv, data.getTitle());
            ViewUtils.setText(nameTv, data.getDesc());
            ViewUtils.setText(descTv, data.getSecondDesc());

            // isReceived is true whenever getReceived is anything but "1", including null. In that
            // case the value and button are selected and the button is disabled, while "1" leaves
            // the button enabled.
            boolean isReceived = !"1".equals(data.getReceived());
            valueTv.setSelected(isReceived);
            String valStr;
            // An empty or null value falls back to a fixed zero-amount string so the span below
            // always has text.
            if (TextUtils.isEmpty(data.getValue()))
                valStr = "¥0.00元";
            else
                valStr = data.getValue();
            // The span arguments are size 24, start 1 and end length minus 1; for the
            // six-character default string that gives 1 and 5.
            SpannableString valSpan = DisplayUtil.setTextSpan(valStr, 24, 1, valStr.length() - 1);
            ViewUtils.setText(valueTv, valSpan);

            getIncomeTv.setSelected(isReceived);
            getIncomeTv.setEnabled(!isReceived);
            // getAdapterPosition counts the header row, so the first task reports 1; a receiver
            // indexing the task list must subtract one.
            getIncomeTv.setOnClickListener(view -> {
                if (mIClickEvent != null)
                    mIClickEvent.doGetIncome(getAdapterPosition(), data.getId());
            });
        }
    }

    /**
     * Callbacks for header taps and the per-task collect button; doGetIncome gets the adapter
     * position and the task id.
     */
    public interface IClickEvent {
        void doQueryTodayIncome();

        void doQueryFriends();

        void doQueryTotalIncome();

        void doGetIncome(int pos, String taskId);
    }
}
