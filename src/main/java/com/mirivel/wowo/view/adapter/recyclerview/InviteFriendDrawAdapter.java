/*
 * Lists invited friends in a load-more list; each row shows name and phone plus either a reminder
 * panel or a plain description. Both panels show the same text: the total income when present,
 * else the remark. Rows with status "1" get the reminder panel. Its button reports clicks through
 * the IOnDoNotifyUser stored by setIOnDoNotifyUser; until one is set, clicks do nothing.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.InviteFriendDrawBean;
import com.mirivel.wowo.util.ViewUtils;

import java.util.List;

public class InviteFriendDrawAdapter extends LoadMoreAdapter<InviteFriendDrawBean> {

    private IOnDoNotifyUser mIOnDoNotifyUser;

    public IOnDoNotifyUser getIOnDoNotifyUser() {
        return mIOnDoNotifyUser;
    }

    public void setIOnDoNotifyUser(IOnDoNotifyUser IOnDoNotifyUser) {
        mIOnDoNotifyUser = IOnDoNotifyUser;
    }

    public InviteFriendDrawAdapter(Context context, List<InviteFriendDrawBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_driend_draw, parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendDrawBean data = getItem(position);
        if (data == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewUtils.setText(viewHolder.nameTv, data.getUname());
        ViewUtils.setText(viewHolder.phoneTv, data.getPhone());
        String str;
        // An empty or null total income falls back to the remark, so a row with no income still
        // shows its remark.
        if (TextUtils.isEmpty(data.getTotalIncome())) {
            str = data.getRemark();
        } else {
            str = data.getTotalIncome();
        }
        // Only the exact string "1" selects the reminder panel; any other status, null included,
        // shows the description panel.
        if ("1".equals(data.getStatus())) {
            viewHolder.notifl_msg_tv.setText(str);
            viewHolder.notifyLl.setVisibility(View.VISIBLE);
            viewHolder.descLl.setVisibility(View.GONE);
            // The button is drawn selected when showRemind is "0".
            viewHolder.notifl_tv.setSelected("0".equals(data.getShowRemind()));
            if ("1".equals(data.getShowRemind())) {
                // The listener captures this bind's position and bean, and it is attached only
                // when showRemind is "1".
                viewHolder.notifl_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIOnDoNotifyUser != null) {
                            mIOnDoNotifyUser.doNotifyUserDoTask(position, data);
                        }
                    }
                });
            } else {
                // Any showRemind value other than "1" turns clicking off for this row's button.
                viewHolder.notifl_tv.setClickable(false);
            }
        } else {
            ViewUtils.setText(viewHolder.descTv, str);
            viewHolder.notifyLl.setVisibility(View.GONE);
            viewHolder.descLl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives the adapter position and bean of the row whose reminder button was tapped.
     */
    public interface IOnDoNotifyUser {
        void doNotifyUserDoTask(int position, InviteFriendDrawBean drawBean);

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, phoneTv, descTv, notifl_msg_tv;
        private LinearLayout descLl, notifyLl;
        /**
         * Held as a plain View, since only its selected state and clicks are used.
         */
        private View notifl_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View parent) {
            nameTv = parent.findViewById(R.id.name_tv);
            phoneTv = parent.findViewById(R.id.phone_tv);
            descLl = parent.findViewById(R.id.desc_ll);
            descTv = parent.findViewById(R.id.desc_tv);
            notifyLl = parent.findViewById(R.id.notify_ll);
            notifl_msg_tv = parent.findViewById(R.id.notifl_msg_tv);
            notifl_tv = parent.findViewById(R.id.notifl_tv);
        }
    }
}
