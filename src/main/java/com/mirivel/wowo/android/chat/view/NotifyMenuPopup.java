package com.mirivel.wowo.android.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

/**
 * Long-press menu of a notification, shown where the finger was: "删除" removes it; for station
 * news a second item turns the station's reminders off (or back on).
 */
public class NotifyMenuPopup extends PopupWindow {

    private OnClickEvent mOnClickEvent;

    /**
     * @param x, y        the press position inside anchor
     * @param isPushState whether the station's reminders are on now
     * @param fromSpace   whether the notification comes from a station
     */
    public NotifyMenuPopup(Context context, View anchor, int x, int y, boolean isPushState, boolean fromSpace) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtil.dip2px(context, 4));
        background.setStroke(1, 0xFFE5E5E5);
        content.setBackground(background);

        content.addView(newItem(context, "删除", v -> {
            dismiss();
            if (mOnClickEvent != null) {
                mOnClickEvent.onRemoveClick();
            }
        }));
        if (fromSpace) {
            content.addView(newItem(context, isPushState ? "不再提醒" : "开启提醒", v -> {
                dismiss();
                if (mOnClickEvent != null) {
                    mOnClickEvent.onDoNotRemindClick();
                }
            }));
        }

        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Drop-down is placed below the anchor; moving it up by the anchor's height puts its
        // top-left corner at the press position.
        int[] size = ViewUtils.measureView(content);
        int offsetX = Math.max(0, x - size[0] / 2);
        showAsDropDown(anchor, offsetX, y - anchor.getHeight());
    }

    private TextView newItem(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(0xFF333333);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        int padH = DisplayUtil.dip2px(context, 24);
        int padV = DisplayUtil.dip2px(context, 12);
        item.setPadding(padH, padV, padH, padV);
        item.setOnClickListener(listener);
        return item;
    }

    public NotifyMenuPopup setOnClickEvent(OnClickEvent onClickEvent) {
        mOnClickEvent = onClickEvent;
        return this;
    }

    public interface OnClickEvent {
        void onRemoveClick();

        void onDoNotRemindClick();
    }
}
