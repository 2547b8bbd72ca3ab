/*
 * A popup that drops down under a given view and lists saved password-login accounts, newest
 * first. The list is read from the database once, when the window is built. Taps on a row or its
 * delete icon go to the supplied MultiAccountEvent, and tapping the out_view area closes the
 * popup.
 */
package com.mirivel.wowo.android.multiaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;

public class MultiAccountWindow extends PopupWindow {

    public MultiAccountWindow(Context context, MultiAccountAdapter.MultiAccountEvent multiAccountEvent) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_multi_account, null);
        RecyclerView recyclerView  = (RecyclerView) view.findViewById(R.id.recycler_view);

        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
        // Width spans the whole screen; height is fixed at 200dp converted to pixels.
        setWidth(DisplayUtil.getScreenWidth(context));
        setHeight(DisplayUtil.dip2px(context, 200));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MultiAccountAdapter(context, MultiAccountMgr.getPwdLoginTypeAll(true), multiAccountEvent));

        view.findViewById(R.id.out_view).setOnClickListener(view1 -> dismiss());
    }

    /**
     * Returns this so building and showing can be chained.
     */
    public MultiAccountWindow show2(View parentView){
        showAsDropDown(parentView);
        return this;
    }

}
