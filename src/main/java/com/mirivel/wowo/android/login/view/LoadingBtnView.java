/*
 * A rounded button with a label and a progress bar to its right. Its colours, text size and bar
 * size come from styled attributes or fixed defaults. The selected state doubles as disabled:
 * setSelected swaps to the select colours and turns clicking off. setLoading(true) selects it and
 * shows the bar and loading text; setLoading(false) or hideLoading restore the prepare text, hide
 * the bar and unselect.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.radius.RadiusRelativeLayout;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

/**
 * 带加载状态的按钮
 */
public class LoadingBtnView extends RadiusRelativeLayout {

    private TextView mContentTv;
    private ProgressBar mLoadingBar;

    private int mBgNormalColor;
    private int mTextNormalColor;

    private int mBgSelectColor;
    private int mTextSelectColor;
    private int mTextSize;

    private int mProgressBarSize;

    private static final int DEFAULT_COLOR_BG_NORMAL = 0xfff7de24;
    private static final int DEFAULT_COLOR_TEXT_NORMAL = 0xff000000;

    private static final int DEFAULT_COLOR_BG_SELECT = 0xfff2f2f2;
    private static final int DEFAULT_COLOR_TEXT_SELECT = 0xffa7a7a7;

    private String mLoadingContent, mPrepareContent;


    public LoadingBtnView(Context context) {
        this(context, null);
    }

    public LoadingBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingBtnView);
        mBgNormalColor = typedArray.getColor(R.styleable.LoadingBtnView_lbv_bg_normal_color, DEFAULT_COLOR_BG_NORMAL);
        mBgSelectColor = typedArray.getColor(R.styleable.LoadingBtnView_lbv_bg_select_color, DEFAULT_COLOR_BG_SELECT);
        mTextNormalColor = typedArray.getColor(R.styleable.LoadingBtnView_lbv_text_normal_color, DEFAULT_COLOR_TEXT_NORMAL);
        mTextSelectColor = typedArray.getColor(R.styleable.LoadingBtnView_lbv_text_select_color, DEFAULT_COLOR_TEXT_SELECT);
        // Both sizes are read as plain integers in dp.
        mTextSize = typedArray.getInteger(R.styleable.LoadingBtnView_lbv_text_size, 16);//dp
        // This reads the same lbv_text_size attribute as the text size, so when it is set the bar
        // gets that dp value; 24 applies only when it is absent.
        mProgressBarSize = typedArray.getInteger(R.styleable.LoadingBtnView_lbv_text_size, 24);//dp
        typedArray.recycle();
        // Must follow initView, since it styles mContentTv and mLoadingBar.
        setAttrs();
    }

    private void setAttrs() {
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        // Square bar converted from dp to px, for example 24 dp at density 3 gives 72 px. It is
        // placed right of the label (id login_btn) with a 10 dp gap.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), mProgressBarSize), DisplayUtil.dip2px(getContext(), mProgressBarSize));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.login_btn);
        params.leftMargin = DisplayUtil.dip2px(getContext(), 10);
        mLoadingBar.setLayoutParams(params);
        setSelectStyle();
        getDelegate().setEadiusHalfHeightEnable(true);
    }

    private void initView(Context context) {
        // Inflated without attaching, then added with MATCH_PARENT params so the content fills
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_loading_btn_view, this, false);
        mContentTv = view.findViewById(R.id.login_btn);
        mLoadingBar = view.findViewById(R.id.progress_bar);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void setSelectStyle() {
        boolean isSelected = isSelected();
        getDelegate().setBackgroundColor(isSelected ? mBgSelectColor : mBgNormalColor);
        mContentTv.setTextColor(isSelected ? mTextSelectColor : mTextNormalColor);
        // A selected button ignores clicks, which is how callers disable it.
        setClickable(!isSelected);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected() in setSelectStyle reads the new value.
        super.setSelected(selected);
        setSelectStyle();
    }

    /**
     * Only stored; it shows on the next setLoading(true).
     */
    public void setLoadingContent(String loadingContent) {
        mLoadingContent = loadingContent;
    }

    public void setPrepareContent(String content) {
        mPrepareContent = content;
        mContentTv.setText(mPrepareContent);
    }

    public void setLoading(boolean show) {
        setSelected(show);
        ViewUtils.setViewVisible(mLoadingBar, show ? View.VISIBLE : View.GONE);
        // With no loading text, the prepare text stays while the bar shows.
        if (show && mLoadingContent != null) {
            mContentTv.setText(mLoadingContent);
        } else {
            mContentTv.setText(mPrepareContent);
        }
    }

    /**
     * Same effect as setLoading(false).
     */
    public void hideLoading() {
        setSelected(false);
        ViewUtils.setViewVisible(mLoadingBar, View.GONE);
        mContentTv.setText(mPrepareContent);

    }
}
