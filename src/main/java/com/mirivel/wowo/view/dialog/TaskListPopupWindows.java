/*
 * Reuses the five-row top dialog as a four-option task sort menu, labelling rows one to four with
 * the default, newest, price and fast-confirm strings and hiding row five.
 */
package com.mirivel.wowo.view.dialog;

import android.content.Context;
import android.view.View;

import com.mirivel.wowo.R;

public class TaskListPopupWindows extends TaskCardPopupWindows implements View.OnClickListener{
    public TaskListPopupWindows(Context context, OnItemClick onItemClick, int popY) {
        super(context, onItemClick, popY);
        // This runs after super() returns, so mRootView is already inflated when the labels are
        // looked up.
        initTextView(mRootView);
        item1_tv.setText(context.getString(R.string.task_order_default));
        item2_tv.setText(context.getString(R.string.task_order_new));
        item3_tv.setText(context.getString(R.string.task_order_price));
        item4_tv.setText(context.getString(R.string.task_order_fast_confirm));
        mSelectItem5Ll.setVisibility(View.GONE);
    }
}
