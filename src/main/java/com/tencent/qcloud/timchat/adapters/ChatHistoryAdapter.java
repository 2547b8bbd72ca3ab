/*
 * Lists chat-history search results in a RecyclerView, with one header row above the messages
 * whenever the list is non-empty. Positions are shifted by that header. getItemViewType reports
 * the head type at position 0, getItemCount adds one row, and getItem turns an adapter position
 * back into a data index through getItemId. Each message row shows the avatar, the sender's
 * nickname, a formatted timestamp and the content. The first occurrence of the keyword set through
 * setInputText is highlighted in the content.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ChatHistoryAdapter extends NormalAdapter<TextMessage> {

    /**
     * View type for the header row, returned only for position 0 when data exists.
     */
    private final int TYPE_HEAD = 2;

    private String mInputText;

    public ChatHistoryAdapter(Context context, List<TextMessage> messageList) {
        super(context, messageList);
    }

    /**
     * A null or empty keyword turns highlighting off. Rows pick up a change only when they are
     * rebound.
     */
    public void setInputText(String keyword) {
        mInputText = keyword;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEAD)
            return new ViewHolder(parent);
        else return new HeadHolder(parent);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getHeadCount();
    }

    private int getHeadCount() {
        // The header exists only alongside data, so an empty list shows no rows at all.
        return mDatas.size() == 0 ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() != 0 && position == 0)
            return TYPE_HEAD;
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Removes the header offset before delegating, e.g. with data present, position 3 asks the
        // base class for 2. getItem then uses that result as the data index.
        return super.getItemId(position - getHeadCount());
    }

    @Override
    public TextMessage getItem(int position) {
        // Depends on getItemId having already subtracted the header row.
        return super.getItem((int) getItemId(position));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Inflates a static header layout and binds no data.
     */
    class HeadHolder extends BaseHolder<TextMessage> {
        public HeadHolder(ViewGroup itemView) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_history_head, itemView, false));
        }

        @Override
        public void initView(View v) {

        }

        @Override
        public void bindView(TextMessage message) {

        }
    }

    class ViewHolder extends BaseHolder<TextMessage> {
        private ImageView avatarIv;
        private TextView nameTv;
        private TextView contentTv;
        private TextView timeTv;

        public ViewHolder(ViewGroup itemView) {

            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_history, itemView, false));
        }

        @Override
        public void initView(View v) {
            avatarIv = (ImageView) v.findViewById(R.id.avatar_iv);
            nameTv = (TextView) v.findViewById(R.id.name_tv);
            contentTv = (TextView) v.findViewById(R.id.content_tv);
            timeTv = (TextView) v.findViewById(R.id.time_tv);
        }

        @Override
        public void bindView(TextMessage message) {
            // 显示头像
            ImageLoaderUtil.displayImage(getGlideManger(), message.getAvatarUrl(), avatarIv);

            String content = message.getContent(mContext);
            // Highlights only when the keyword is non-empty and found. indexOf picks its first
            // occurrence, so content "hello world" with keyword "world" spans 6 to 11.
            if (!TextUtils.isEmpty(mInputText) && content.contains(mInputText)) {
                int start = content.indexOf(mInputText);
                try {
                    SpannableString ss = DisplayUtil.setTextSpanColor(content, 0xfff3dc32, start, start + mInputText.length());
                    contentTv.setText(ss);
                } catch (Exception e) {
                    LogUtils.e(TAG, "DisplayUtil.setTextSpanColor Exception " + e.getMessage());
                    LogUtils.v(TAG, "start:" + start + "|end:" + mInputText.length());
                    contentTv.setText(content);
                }
            } else {

                contentTv.setText(content);
            }
            TIMMessage timMessage = message.getMessage();
            nameTv.setText(message.getSenderNickName());
            // The time label comes from the underlying TIMMessage timestamp.
            timeTv.setText(TimeUtil.getTimeStr(mContext, timMessage.timestamp()));
        }
    }

}
