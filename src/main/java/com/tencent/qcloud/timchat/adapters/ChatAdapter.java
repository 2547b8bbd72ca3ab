/*
 * RecyclerView adapter for the chat message list that hands rendering to the messages themselves.
 * Each row inflates item_message with both left and right panels, and bindView gives the holder to
 * the Message, which fills whichever parts it needs. The adapter handles only positions and long
 * presses. A touch listener records where the finger went down on a bubble, and the long-click
 * listener reports that bubble, its current adapter position and that x to the OnMessageLongClick
 * set by the owner.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.ui.customview.RelativeProgress;
import com.mirivel.wowo.R;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 * 聊天消息列表，每条消息自己把内容画进 ViewHolder 的气泡里
 */
public class ChatAdapter extends NormalAdapter<Message> {

    /**
     * When this is null, long presses are not consumed and the bubble keeps its default handling.
     */
    private OnMessageLongClick mOnMessageLongClick;

    public ChatAdapter(Context context, List<Message> data) {
        super(context, data);
    }

    public void setOnMessageLongClick(OnMessageLongClick onMessageLongClick) {
        mOnMessageLongClick = onMessageLongClick;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Taps belong to the bubbles; the row itself has no click.
        return false;
    }

    /**
     * Holds references to every view in item_message. Which of them are shown is decided by
     * Message.showMessage, not here.
     */
    public class ViewHolder extends BaseHolder<Message> {
        public TextView systemMessage;
        public RelativeProgress leftMessage;
        public RelativeProgress rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public ImageView error;
        public View sending;
        public TextView revokeTv;
        /**
         * x of the last touch on a bubble, where the long-press menu is centred
         */
        private int touchX;

        /**
         * Private, so holders are created only through createNormalViewHolder. Inflating with the
         * parent but attachToRoot false gives correct layout params and leaves attaching to
         * RecyclerView.
         */
        private ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void initView(View rootView) {
            systemMessage = (TextView) rootView.findViewById(R.id.systemMessage);
            leftMessage = (RelativeProgress) rootView.findViewById(R.id.leftMessage);
            rightMessage = (RelativeProgress) rootView.findViewById(R.id.rightMessage);
            leftPanel = (RelativeLayout) rootView.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) rootView.findViewById(R.id.rightPanel);
            leftAvatar = (ImageView) rootView.findViewById(R.id.leftAvatar);
            rightAvatar = (ImageView) rootView.findViewById(R.id.rightAvatar);
            error = (ImageView) rootView.findViewById(R.id.sendError);
            sending = rootView.findViewById(R.id.sending);
            revokeTv = (TextView) rootView.findViewById(R.id.revoke_tv);
        }

        @Override
        public void bindView(Message message) {
            // Both bubbles get the row position, whichever side the message ends up using.
            int position = getAdapterPosition();
            leftMessage.position = position;
            rightMessage.position = position;
            // The listeners are set after showMessage, so they replace any touch or long-click
            // listener the message put on the bubbles.
            message.showMessage(this, mContext);
            bindLongClick(leftMessage);
            bindLongClick(rightMessage);
        }

        private void bindLongClick(View bubble) {
            bubble.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN is recorded, relative to the bubble's left edge. A press
                    // 80px into the bubble gives touchX 80, and that value is reported when the
                    // long press fires.
                    touchX = (int) event.getX();
                }
                // Returning false leaves the event to the view's normal handling, which is what
                // detects clicks and long presses.
                return false;
            });
            bubble.setOnLongClickListener(v -> {
                // The position is read at press time rather than captured at bind, so rows
                // inserted or removed since binding still map correctly. NO_POSITION means the
                // holder no longer maps to an item, for example during removal.
                int position = getAdapterPosition();
                if (mOnMessageLongClick == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                mOnMessageLongClick.onMessageLongClick(v, position, touchX);
                // Returning true consumes the long press, so the standard View handling fires no
                // click when the finger is released.
                return true;
            });
        }
    }

    public interface OnMessageLongClick {
        /**
         * @param bubble   被长按的气泡
         * @param position 消息位置
         * @param x        按下点在气泡内的横坐标
         */
        void onMessageLongClick(View bubble, int position, int x);
    }
}
