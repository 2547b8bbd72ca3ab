/*
 * Shows friend reward detail rows in a load-more RecyclerView, grouped under sticky headers that
 * show a month and day. The sticky-header adapter asks getHeaderId for each position, and rows
 * that return the same id are grouped under one header. FlagHolder renders that header from the
 * date of the bean at its position. Header and row holders are both bound through the base
 * adapter's bindBaseHolder, so each receives the bean at the given position. Rows show a task
 * name, an amount and a state text, with the icon and amount color chosen from the status code.
 */
package com.mirivel.wowo.android.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.FriendDrawDetaBean;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.Date;
import java.util.List;

public class FriendDradDetaAdapter extends LoadMoreAdapter<FriendDrawDetaBean> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public FriendDradDetaAdapter(Context context, List<FriendDrawDetaBean> firstPageDatas) {
        super(context, firstPageDatas);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Returning false keeps the base adapter from attaching item click handling to these rows.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_friend_deta, parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        return getId(position);
    }

    /**
     * The header id is the bean's date value, so rows with the same date share a header, and a
     * null bean gives 0, which groups all such rows together. Type 1 borrows the previous row's
     * date so that it stays under that row's header instead of starting its own.
     */
    long getId(int position) {
        int type = getItemViewType(position);
        // view type 1 takes the date of the previous item
        if (type == 1) {
            FriendDrawDetaBean lastItem = getItem(position - 1);
            return lastItem != null ? lastItem.getDate() : 0;
        } else {
            FriendDrawDetaBean item = getItem(position);
            return item != null ? item.getDate() : 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new FlagHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_friend_draddeta_flag, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    private class FlagHolder extends BaseHolder<FriendDrawDetaBean> {

        private TextView mFlagText;

        public FlagHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View rootView) {
            mFlagText = (TextView) itemView.findViewById(R.id.flag_text);
        }

        @Override
        public void bindView(FriendDrawDetaBean mBean) {
            // The pattern prints only month and day, followed by the Chinese month and day
            // characters. The date value is taken as epoch milliseconds, and a null bean falls
            // back to the current time.
            final String pattern = "MM月dd日";
            try {
                mFlagText.setText(TimeUtil.formatTime(
                        pattern, new Date(mBean != null ? mBean.getDate() : System.currentTimeMillis())
                ));
            } catch (Exception e) {
                // A formatting error is only logged, and the header keeps whatever text it already
                // had because setText is never reached.
                e.printStackTrace();
                LogUtils.e(TAG, "日期格式异常");
            }
        }

        @Override
        public String toString() {
            return "FlagHolder";
        }
    }

    private class NormalHolder extends BaseHolder<FriendDrawDetaBean> {

        private TextView taskNameTv;
        private TextView amountTv;
        private View amount_line_v;
        private View stateIv;
        private TextView state_tv;

        public NormalHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View rootView) {
            taskNameTv = (TextView) rootView.findViewById(R.id.task_name_tv);
            amountTv = (TextView) rootView.findViewById(R.id.amount_tv);
            amount_line_v = rootView.findViewById(R.id.amount_line_v);
            state_tv = (TextView) rootView.findViewById(R.id.state_tv);
            stateIv = rootView.findViewById(R.id.state_iv);
        }

        @Override
        public void bindView(FriendDrawDetaBean mBean) {
            taskNameTv.setText(mBean.getTask_name());
            amountTv.setText(mBean.getAmount());
            String state = mBean.getStatusCode();
            // The displayed state text comes from TaskUtils, while the raw code below picks the
            // icon, the amount color and the strike line.
            String formatFriendDetaState = TaskUtils.formatNotFinishTaskState(state);
            state_tv.setText(formatFriendDetaState);

            // An empty state hides the strike line and the icon, and uses the default amount
            // color.
            if (TextUtils.isEmpty(state)) {
                ViewUtils.setViewVisible(amount_line_v, View.GONE);
                stateIv.setVisibility(View.GONE);
                amountTv.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            } else {
                // This is the default amount color; only states "3" and "5" replace it with opaque
                // gray.
                int color = mContext.getResources().getColor(R.color.text_color_black);
                // The value -1 marks "no icon"; states outside the listed cases keep it, so their
                // icon view is hidden.
                int stateIcon = -1;
                switch (state) {
                    case "1":
                    case "2":
                    case "6":
                    case "7":
                        stateIcon = R.drawable.color_task_green_oval;
                        amount_line_v.setVisibility(View.GONE);
                        break;
                    case "5":
                        stateIcon = R.drawable.color_task_red_oval;
                        color = 0xff969696;
                        amount_line_v.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        stateIcon = R.drawable.color_task_red_oval;
                        color = 0xff969696;
                        amount_line_v.setVisibility(View.VISIBLE);
                        break;
                    default:
                        amount_line_v.setVisibility(View.GONE);
                        break;
                }
                amountTv.setTextColor(color);
                stateIv.setVisibility(stateIcon != -1 ? View.VISIBLE : View.GONE);
                if (stateIcon != -1) stateIv.setBackgroundResource(stateIcon);
                // This call runs after the switch and decides the strike line for every non-empty
                // state: it is visible only for "5" and otherwise INVISIBLE, which keeps its
                // layout space. For example, state "3" ends with the line invisible even though
                // its case set it visible.
                amount_line_v.setVisibility("5".equals(state) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public String toString() {
            return "NormalHolder";
        }
    }
}
