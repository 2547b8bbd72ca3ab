/*
 * Builds a title bar entirely in code: a back icon, a centered title group, and a right group
 * holding a count text and a done button. Each group is added to the FrameLayout with the fixed
 * bar height and bottom gravity. The ids set on the title group and the done button let other code
 * look them up, and the getters expose each child so pages can set text, listeners and state. The
 * back icon does nothing until init wires it to an activity.
 */
package com.mirivel.wowo.libaray.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;

/**
 * 选图/预览页的标题栏：左侧返回，中间可点开相册列表的标题（id title_ll），右侧已选数量与“完成”按钮
 * （id tv_right）。内容贴底排列，标题栏被加高到状态栏之下时仍停在原位置。
 */
public class Titlebar extends FrameLayout {
    private ImageView mIvLeft;
    private LinearLayout mTitleLl;
    private TextView mTvTitle;
    private TextView mTvRight;
    private TextView mRightClickTv;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Each child is this tall rather than match_parent, which is what keeps the row at the
        // bottom when the bar grows.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.top_Layout_height);
        int padding = DisplayUtil.dip2px(context, 12);

        mIvLeft = new ImageView(context);
        mIvLeft.setImageResource(R.drawable.ic_back_black);
        mIvLeft.setScaleType(ImageView.ScaleType.CENTER);
        // Horizontal padding only widens the back icon's touch area; ScaleType CENTER centers it
        // vertically within the bar height.
        mIvLeft.setPadding(padding, 0, padding, 0);
        addView(mIvLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.BOTTOM));

        mTitleLl = new LinearLayout(context);
        mTitleLl.setId(R.id.title_ll);
        mTitleLl.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLl.setGravity(Gravity.CENTER);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setSingleLine();
        mTitleLl.addView(mTvTitle);
        // Centered on the whole bar rather than between the side groups, so in a FrameLayout a
        // long title can overlap them; setSingleLine keeps it on one line.
        addView(mTitleLl, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        LinearLayout rightLl = new LinearLayout(context);
        rightLl.setOrientation(LinearLayout.HORIZONTAL);
        rightLl.setGravity(Gravity.CENTER_VERTICAL);
        rightLl.setPadding(0, 0, padding, 0);
        mTvRight = new TextView(context);
        mTvRight.setTextColor(Color.BLACK);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Leaves a 4dp gap between the count and the done button.
        mTvRight.setPadding(0, 0, DisplayUtil.dip2px(context, 4), 0);
        rightLl.addView(mTvRight);
        mRightClickTv = new TextView(context);
        mRightClickTv.setId(R.id.tv_right);
        mRightClickTv.setText(R.string.word_done);
        mRightClickTv.setTextColor(Color.BLACK);
        mRightClickTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightLl.addView(mRightClickTv);
        addView(rightLl, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.BOTTOM));
    }

    /**
     * 返回键关闭页面（页面可另设自己的返回处理）；未选图片时“完成”为选中态（不可用样式）。
     */
    public void init(Activity activity) {
        // The listener captures the activity, so the title bar holds a reference to it for as long
        // as the view lives.
        mIvLeft.setOnClickListener(v -> activity.onBackPressed());
        mRightClickTv.setSelected(true);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public LinearLayout getTitleLl() {
        return mTitleLl;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public TextView getRightClickTv() {
        return mRightClickTv;
    }
}
