/*
 * Bottom sheet dialog with a first row of six share targets and a second row holding report and
 * favourite. Each cell is built by addItem2Ll from an icon, a label and a code. A tap sends that
 * cell's PLATFORM_ code to the OnEvent given to setOnEvent, then dismisses the dialog. The cancel
 * button only dismisses.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.ImageAddText;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.base.BaseDialog;

/**
 * 时光轴分享对话框
 */

public class TimeChineShareDialog extends BaseDialog {

    /**
     * Codes handed to OnEvent.shareItemClick: 0 to 5 are the first-row share targets in display
     * order, and 6 and 7 are the second-row report and favourite cells.
     */
    public static final int PLATFORM_WX = 0;
    public static final int PLATFORM_WX_CIRCLE = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_QQ_ZONE = 3;
    public static final int PLATFORM_WEIBO = 4;
    public static final int PLATFORM_WHATSAPP = 5;
    public static final int PLATFORM_REPORT = 6;
    public static final int PLATFORM_STORE = 7;
    private OnEvent mOnEvent;
    private LinearLayout mItemLl;

    /**
     * isStore picks the favourite cell's icon and label ("取消收藏" when true, "收藏" when false), while
     * the code sent stays PLATFORM_STORE either way.
     */
    public TimeChineShareDialog(Context context,boolean isStore) {
        super(context, R.layout.dialog_time_chine_share, R.style.popwin_bottom_anim_style);
        initView(mRootView,context,isStore);
    }
    private void initView(View ret,Context context,boolean isStore) {
        mItemLl = (LinearLayout) findViewById(R.id.item_ll);
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        int[] ress = new int[]{R.drawable.ic_share_wx_friend, R.drawable.ic_share_wxcircle_,
                R.drawable.ic_share_qq, R.drawable.ic_share_qqzone,
                R.drawable.ic_share_weibo,R.drawable.ic_share_whap};
        String[] values = new String[]{"微信", "朋友圈", "QQ", "空间","微博","whatsapp"};
        // The three arrays are parallel: index i pairs an icon, a label and a code, so reordering
        // one without the others sends the wrong code.
        int[] range = new int[]{PLATFORM_WX, PLATFORM_WX_CIRCLE, PLATFORM_QQ, PLATFORM_QQ_ZONE,PLATFORM_WEIBO,PLATFORM_WHATSAPP};
        // Cell width is a fraction of the screen width, e.g. a 1080 px wide screen gives 1080 /
        // 4.5 = 240 px per cell.
        int width = (int) (DisplayUtil.getScreenWidth(context) / 4.5);

        addItem2Ll(mItemLl,context,ress,values,range,width);

        LinearLayout item2_ll = (LinearLayout) findViewById(R.id.item2_ll);
        item2_ll.setVisibility(View.VISIBLE);
        addItem2Ll(item2_ll,context,new int[]{R.drawable.ic_share_report,
                isStore
                ?R.drawable.ic_share_store_pressed
                :R.drawable.ic_share_store_normal},
                new String[]{"举报",isStore
                ?"取消收藏"
                :"收藏"},
                new int[]{PLATFORM_REPORT,PLATFORM_STORE},width);
    }

    private void addItem2Ll(LinearLayout item2_ll,Context context,int[] ress, String[] values,int[] range, int width) {
        // The loop length comes from ress, so values and range must hold at least as many entries.
        for (int i = 0; i < ress.length; i++) {
            ImageAddText imageAddText = new ImageAddText(context);
            imageAddText.setShareBg();
            imageAddText.setText(values[i]);
            imageAddText.setImageRes(ress[i]);
            imageAddText.setWidth(width);
            int finalI = i;
            // The dialog closes after any tap, even when no listener has been set.
            imageAddText.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.shareItemClick(range[finalI]);
                }
                dismiss();
            });
            item2_ll.addView(imageAddText);
        }
    }

    public TimeChineShareDialog setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
        return this;
    }

    public interface OnEvent{
        void shareItemClick(int path);
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }
}
