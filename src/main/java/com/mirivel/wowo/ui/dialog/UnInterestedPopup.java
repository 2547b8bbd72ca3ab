/*
 * Popup placed beside an anchor view with three feedback choices, shown as soon as it is
 * constructed. Each choice calls SelectEvent.selectOk with the popup itself and a type code of
 * "1", "2" or "3". A tap does not close the popup, so the listener decides when to dismiss it.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.PopupUtils;

public class UnInterestedPopup extends PopupWindow {

    private SelectEvent mSelectEvent;

    public UnInterestedPopup(Context context,View anchor,SelectEvent selectEvent) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_uninterested_layout, null);
        initView(inflate,selectEvent);
        setContentView(inflate);
        // The position is computed from the anchor and the inflated content before anything is
        // shown; only ints[0] and ints[2] are read here.
        int[] ints = PopupUtils.calculatePopWindowPos(anchor, inflate);
        int dip2px = DisplayUtil.dip2px(context, 8f);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
		setAnimationStyle(ints[0] == 1?R.style.popup_bottom_style:R.style.popup_up_style);
        // When ints[0] is 1 the y offset moves 8 dp up, otherwise 8 dp down; e.g. if dip2px gives
        // 24, a y of 500 becomes 476 or 524.
        if(ints[0] == 1){
            ints[2] = ints[2] - dip2px;
        }else{
            ints[2] = ints[2] + dip2px;
        }
		// TOP | RIGHT gravity with x = 0 pins the popup to the right edge, with ints[2] measured
		// from the top.
		showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, ints[2]);

    }

    private void initView(View contentView,SelectEvent selectEvent) {
        mSelectEvent = selectEvent;
        contentView.findViewById(R.id.copy_tv).setOnClickListener(v -> {
            if(mSelectEvent != null){
                mSelectEvent.selectOk(UnInterestedPopup.this,"1");//不感兴趣
            }
        });
        contentView.findViewById(R.id.reply_tv).setOnClickListener(v -> {
            if(mSelectEvent != null){
                mSelectEvent.selectOk(UnInterestedPopup.this,"2");//忽略相关作者
            }
        });
        contentView.findViewById(R.id.report_tv).setOnClickListener(v -> {
            if(mSelectEvent != null){
                mSelectEvent.selectOk(UnInterestedPopup.this,"3");//举报
            }
        });
    }

    public interface SelectEvent{
        void selectOk(UnInterestedPopup dia,String type);
    }
}
