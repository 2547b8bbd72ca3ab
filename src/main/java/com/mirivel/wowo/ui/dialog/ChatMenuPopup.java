/*
 * Shows a horizontal pop-up menu above a chat message, offering actions chosen from that message's
 * type and state. The constructor builds the labels with genMenuArray and feeds them to
 * MenuAdapter. It then measures the content and shows the window above the anchor, centred on x.
 * MenuAdapter puts a divider row between each pair of labels and maps even positions to labels. A
 * label tap passes the stored dataPosition and the label to OnEvent, then closes the popup. The
 * label strings are both the displayed text and the action keys handed back to the caller.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.Message;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuPopup extends PopupWindow {

    private OnEvent mOnEvent;
    private int dataPosition;

    public static final String MENU_DEL = "删除";
    public static final String MENU_TURN_TEXT = "转文字";
    public static final String MENU_FORWARD = "转发";
    public static final String MENU_RESEND = "重新发送";
    public static final String MENU_REVOKE = "撤回";
    public static final String MENU_SAVE = "保存";
    public static final String MENU_COPY = "拷贝";

    /**
     * Labels come in a fixed order: copy or save, forward, resend, revoke, delete. For example, an
     * own text message that was sent fine gives copy, forward, revoke, delete. A null message
     * gives an empty list, and the adapter then shows no rows.
     */
    public ArrayList<String> genMenuArray(Message message) {
        ArrayList<String> arrayList = new ArrayList<>();

        if (message == null) {
            return arrayList;
        }

        // Only the first element's type is checked, so the message must hold at least one element.
        switch (message.getMessage().getElement(0).getType()) {
            case Text:
                arrayList.add(MENU_COPY);
                break;
            case Custom:
                // A custom message offers copy only when it has a non-null summary.
                if (message.getSummary() != null) {
                    arrayList.add(MENU_COPY);
                }
                break;
            case Face:
            case Video:
            case UGC:
            case File:
                arrayList.add(MENU_SAVE);
                break;
            default:
                break;
        }

        arrayList.add(MENU_FORWARD);

        if (message.isSendFail()) {
            arrayList.add(MENU_RESEND);
        }

        // Resend and revoke exclude each other: a failed send offers resend, while an own message
        // that did not fail offers revoke.
        if (message.getMessage().isSelf() && !message.isSendFail()) {
            arrayList.add(MENU_REVOKE);
        }

        arrayList.add(MENU_DEL);
        return arrayList;
    }

    public ChatMenuPopup(Context context, View anchor, int dataPosition, int x, float moveX, Message message, OnEvent onEvent) {
        super(context);

        View v = LayoutInflater.from(context).inflate(R.layout.popup_chat_menu, null);
        setOnEvent(onEvent);
        this.dataPosition = dataPosition;

        setContentView(v);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The literal is zero, which makes the ColorDrawable fully transparent.
        setBackgroundDrawable(new ColorDrawable(00000000));

        // init view
        View belowIv = v.findViewById(R.id.below_iv);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        MenuAdapter adapter = new MenuAdapter(context, genMenuArray(message));
        recyclerView.setAdapter(adapter);

        // size[0] is used as the width and size[1] as the height of the measured content.
        int[] size = ViewUtils.measureView(v);
        int halfWidth = size[0] / 2;
        belowIv.setTranslationX(halfWidth - DisplayUtil.dip2px(context, 10));
        // The x offset puts the popup's centre at x from the anchor's left edge. The y offset
        // lifts it from below the anchor to sit above it. For example, an anchor 100 px high and
        // content 40 px high give -140, so the popup's bottom meets the anchor's top.
        showAsDropDown(anchor, x - halfWidth, -(anchor.getHeight() + size[1]));
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    public interface OnEvent {
        void onItemMenuClick(int position, String menu);
    }

    public class MenuAdapter extends NormalAdapter<String> {
        public static final int TYPE_LINE = 2;

        private MenuAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        // menu items are separated by line items
        @Override
        public int getItemCount() {
            // n labels give 2n-1 rows. For example, 3 labels give label, line, label, line, label.
            // Math.max keeps an empty list at 0 rather than -1.
            return Math.max(0, mDatas.size() * 2 - 1);
        }

        @Override
        public String getItem(int position) {
            // The index comes from getItemId, so each divider row resolves to the label that
            // follows it, which LineHolder ignores.
            return super.getItem((int) getItemId(position));
        }

        @Override
        public long getItemId(int position) {
            // (position + 1) / 2 is passed to the base getItemId. Positions 0, 1, 2, 3, 4 become
            // 0, 1, 1, 2, 2.
            return super.getItemId((position + 1) / 2);
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions are labels (type 0) and odd positions are dividers.
            return position % 2 == 0 ? 0 : TYPE_LINE;
        }

        @Override
        protected boolean canSetItemClickEvent() {
            // Returns false, so clicks are wired per row in MenuHolder.bindView instead.
            return false;
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_LINE ? new LineHolder(parent) : new MenuHolder(parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.bindBaseHolder(holder, position);
        }

        private class MenuHolder extends BaseHolder<String> {
            private TextView itemTv;

            private MenuHolder(ViewGroup parent) {
                super(LayoutInflater.from(mContext).inflate(R.layout.adapter_popup_chat_menu, parent, false));
            }

            @Override
            public void initView(View contentView) {
                itemTv = contentView.findViewById(R.id.text);
            }

            @Override
            public void bindView(String bean) {
                itemTv.setText(bean);

                int backResId;
                int position = getAdapterPosition();
                // The first row gets the left-rounded background and the last gets the
                // right-rounded one. Since the row count is odd, the last row is always a label.
                // With a single label, position 0 matches first and gets the left background.
                if (position == 0) {
                    backResId = R.drawable.chat_popup_menu_left;
                } else if (position == getItemCount() - 1) {
                    backResId = R.drawable.chat_popup_menu_right;
                } else {
                    backResId = R.drawable.chat_popup_menu_center;
                }
                itemTv.setBackgroundResource(backResId);

                // The popup is dismissed after the tap even when no OnEvent is set.
                itemView.setOnClickListener(view -> {
                    if (mOnEvent != null) {
                        mOnEvent.onItemMenuClick(dataPosition, bean);
                    }
                    dismiss();
                });
            }
        }

        /**
         * Divider row: it carries no data, so both hooks are empty.
         */
        class LineHolder extends BaseHolder<String> {

            private LineHolder(ViewGroup parent) {
                super(LayoutInflater.from(mContext).inflate(R.layout.adapter_popup_chat_menu_line, parent, false));
            }

            @Override
            public void initView(View contentView) {

            }

            @Override
            public void bindView(String bean) {

            }
        }
    }
}
