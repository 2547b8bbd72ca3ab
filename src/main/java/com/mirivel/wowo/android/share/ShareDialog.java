/*
 * Bottom dialog that lists share targets as icon-and-label tiles in one or two rows. The
 * constructors inflate a layout, then initView fills the first row from itemL1. Only when itemL2
 * is non-null does it show and fill the second row. Each tile reports its ShareMenuBean.platform
 * to the OnEvent listener and then dismisses the dialog, and tile width comes from the screen
 * width and lineMaxCount.
 */
package com.mirivel.wowo.android.share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.ImageAddText;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.base.BaseDialog;

import java.util.List;

public class ShareDialog extends BaseDialog {

    private OnEvent mOnEvent;
    private LinearLayout mItemLl2;
    /**
     * Divisor for the tile width. The layoutId constructor keeps the default 4.5 because it never
     * assigns this field.
     */
    private double lineMaxCount = 4.5;

    public ShareDialog(Context context, double lineMaxCount, List<ShareMenuBean> itemL1, List<ShareMenuBean> itemL2, OnEvent onEvent) {
        super(context, R.layout.dialog_time_chine_share, R.style.popwin_bottom_anim_style);
        this.lineMaxCount = lineMaxCount;
        mOnEvent = onEvent;
        initView(mRootView, context, itemL1, itemL2);
    }

    public ShareDialog(Context context, int layoutId, List<ShareMenuBean> itemL1, List<ShareMenuBean> itemL2, OnEvent onEvent) {
        super(context, layoutId, R.style.popwin_bottom_anim_style);
        mOnEvent = onEvent;
        initView(mRootView, context, itemL1, itemL2);
    }

    public ShareDialog(Context context, List<ShareMenuBean> itemL1, List<ShareMenuBean> itemL2, OnEvent onEvent) {
        this(context, 4.5, itemL1, itemL2, onEvent);
    }

    public ShareDialog setTitle(String title) {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(title);
        return this;
    }

    private void initView(View mRootView, Context context, List<ShareMenuBean> itemL1, List<ShareMenuBean> itemL2) {
        LinearLayout itemLl1 = mRootView.findViewById(R.id.item_ll);
        findViewById(R.id.cancel_tv).setOnClickListener(v->{dismiss();});
        // Example: a 1080 px screen where 16 dp is 48 px gives (1080 - 48) / 4.5 = 229.33, cast to
        // 229 px per tile.
        int width = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16)) / lineMaxCount);

        addItem2Ll(itemLl1, context, itemL1, width);
        // With no second list, item2_ll stays as the layout declares it and mItemLl2 remains null.
        if (itemL2 == null) return;
        mItemLl2 = mRootView.findViewById(R.id.item2_ll);
        mItemLl2.setVisibility(View.VISIBLE);
        addItem2Ll(mItemLl2, context, itemL2, width);
    }

    /**
     * Appends a tile with a caller-supplied listener to the second row. It needs mItemLl2, which
     * is set only when the dialog was built with a non-null itemL2, and the click does not dismiss
     * the dialog unless the listener does.
     */
    public void addItem2LL2(Context context,ShareMenuBean bean,View.OnClickListener listener) {
        ImageAddText imageAddText = new ImageAddText(context);
        imageAddText.setShareBg();
        imageAddText.setText(bean.name);
        imageAddText.setImageRes(bean.res);
        int width = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 16)) / lineMaxCount);
        imageAddText.setWidth(width);
        imageAddText.setOnClickListener(listener);
        mItemLl2.addView(imageAddText);
    }

    private void addItem2Ll(LinearLayout parent, Context context, List<ShareMenuBean> itemL1, int width) {
        for (int i = 0; i < itemL1.size(); i++) {
            ShareMenuBean bean = itemL1.get(i);
            ImageAddText imageAddText = new ImageAddText(context);
            imageAddText.setShareBg();
            imageAddText.setText(bean.name);
            imageAddText.setImageRes(bean.res);
            imageAddText.setWidth(width);
            // mOnEvent is read at click time, so a listener set later through setOnEvent still
            // receives the platform. The dialog dismisses even when no listener is set.
            imageAddText.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.shareItemClick(bean.platform);
                }
                dismiss();
            });
            parent.addView(imageAddText);
        }

    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }

    public ShareDialog show2() {
        super.show();
        return this;
    }

    public ShareDialog setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
        return this;
    }

    public interface OnEvent {
        void shareItemClick(int platform);
    }
}
