package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.CoinNotifyConversation;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * Conversation list with a delete action on each row.
 */
public class ConversAdapter extends NormalAdapter<Conversation> {

    public ConversAdapter(Context context, List<Conversation> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder<Conversation>) holder).bindView(getItem(position));
    }

    private class NormalHolder extends BaseHolder<Conversation> {

        private CircleImageView headIv;
        private TextView nameTv, newMsgTv, textTv, timeTv;

        private View contentRl, removeIv, is_office, up_iv;

        public NormalHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_item_convers, parent, false));
        }

        @Override
        public void initView(View itemView) {
            headIv = itemView.findViewById(R.id.head_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            newMsgTv = itemView.findViewById(R.id.new_msg_tv);
            textTv = itemView.findViewById(R.id.text_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            contentRl = itemView.findViewById(R.id.content_rl);
            removeIv = itemView.findViewById(R.id.remove_iv);
            is_office = itemView.findViewById(R.id.is_office);
            up_iv = findViewById(R.id.up_iv);
        }

        @Override
        public void bindView(Conversation data) {
            if (data == null) {
                return;
            }
            String url = data.getAvatarUrl();
            // The local avatar resource is used only when it is not -1 and there is no URL. A URL
            // always wins.
            if (data.getAvatar() != -1 && TextUtils.isEmpty(url)) {
                headIv.setImageResource(data.getAvatar());
            } else {
                ImageLoaderUtil.displayUserIcon(mGlideManger, url, headIv);
            }
            ViewUtils.setText(nameTv, data.getName());
            ViewUtils.setText(textTv, data.getLastMessageSummary());
            ViewUtils.setText(timeTv, TimeUtil.getTimeStr(mContext, data.getLastMessageTime()));
            ViewUtils.setTextWithInVisible(newMsgTv, NumberUtils.formatNewMsgCount((int) data.getUnreadNum(), null));

            contentRl.setOnClickListener(v -> {
                data.navToDetail(mContext);
            });

            // Deletes the conversation together with its local messages, then drops the row. The
            // position is read at click time, so earlier removals are already counted.
            removeIv.setOnClickListener(v -> {
                data.deleteConversationAndLocalMsg();//同时删除数据库里的该会话的所有聊天记录
                int pos = getAdapterPosition();
                mDatas.remove(pos);
                notifyItemRemoved(pos);
            });

            // The badge shows only for identify "offical_notify", spelled as written.
            ViewUtils.setViewVisible(is_office, "offical_notify".equals(data.getIdentify()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refreshes only the first CoinNotifyConversation found. Does nothing if there is none.
     */
    public void notifyCoinConversation() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) instanceof CoinNotifyConversation) {
                notifyItemChanged(i);
                return;
            }
        }
    }
}
