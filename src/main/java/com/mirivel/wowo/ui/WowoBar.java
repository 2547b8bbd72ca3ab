/*
 * Title bar that inflates a fixed layout of a back area, a title, a right icon and two right
 * labels, then configures them from wb_ attributes. The child fields are public, so callers may
 * also change those views directly. Clicking the back area finishes the hosting Activity. The
 * right-side views only get the listeners passed to the setUp methods. The mode attributes are
 * applied after the background color, so they override it.
 */
package com.mirivel.wowo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.radius.ClickRadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;

public class WowoBar extends LinearLayout implements View.OnClickListener {
    public LinearLayout mReturnLl;
    private Context mContext;
    public ImageView mReturnIv;
    public ImageView mMenuIv;
    public TextView mMenuTv;
    public TextView mMenuTv2;
    public TextView mTitleTv;
    public TextView mReturnTv;

    public WowoBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflates into this bar itself, so findView must run after this line and before initView.
        mInflater.inflate(R.layout.activity_title_top_layout, this);

        findView();

        initView(context, attrs);
    }

    private void findView() {

        mReturnLl = (LinearLayout) findViewById(R.id.return_ll);
        mReturnIv = (ImageView) findViewById(R.id.return_iv);
        mReturnTv = (TextView) findViewById(R.id.return_tv);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mMenuIv = (ImageView) findViewById(R.id.menu_iv);
        mMenuTv = (TextView) findViewById(R.id.menu_tv);
        mMenuTv2 = (TextView) findViewById(R.id.menu_tv2);
    }

    private void initView(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WowoBar);

        // wb_upLeft defaults to false, so the back area is hidden unless requested.
        boolean upLeft = typedArray.getBoolean(R.styleable.WowoBar_wb_upLeft, false);
        setUpLeftIv(upLeft);

        String title = typedArray.getString(R.styleable.WowoBar_wb_title);
        setUpTitle(title);
        // -1 marks "not set"; in that case the title keeps the layout's color.
        int titleColor = typedArray.getColor(R.styleable.WowoBar_wb_titleColor, -1);
        if (titleColor != -1) mTitleTv.setTextColor(titleColor);

        String rightTv = typedArray.getString(R.styleable.WowoBar_wb_rightText);
        // A missing wb_rightText gives null, which leaves the right label as the layout defines
        // it.
        setUpRightTv(rightTv, null);

        // -1 means no wb_rightIcon, and setUpRightIv then changes nothing.
        int rightIv = typedArray.getResourceId(R.styleable.WowoBar_wb_rightIcon, -1);
        setUpRightIv(rightIv, null);

        int bgColor = typedArray.getColor(R.styleable.WowoBar_wb_bgColor, getResources().getColor(R.color.top_title_color));
        setUpBgColor(bgColor);

        // White mode takes precedence over new19 mode; either one replaces the background chosen
        // above.
        boolean isWhileMode = typedArray.getBoolean(R.styleable.WowoBar_wb_whiteMode, false);
        if (isWhileMode) {
            setWhileMode();
        } else {
            boolean isNew19Mode = typedArray.getBoolean(R.styleable.WowoBar_wb_new19Mode, false);
            if (isNew19Mode) {
                setNew19Mode();
            }
        }

        // This is read after the modes, so a wb_leftIcon replaces the back icon that new19 mode
        // sets.
        int leftIv = typedArray.getResourceId(R.styleable.WowoBar_wb_leftIcon, -1);
        if (leftIv != -1) {
            mReturnIv.setImageResource(leftIv);
        }

        String leftTv = typedArray.getString(R.styleable.WowoBar_wb_leftText);
        setReturnTv(leftTv);

        typedArray.recycle();
    }

    /**
     * Sets a white background via setWhileMode, swaps in a back icon, makes the title and the
     * right label black, and turns off fake bold on the title paint; invalidate redraws the title
     * with the changed paint.
     */
    private void setNew19Mode() {
        if (mReturnIv != null) {
            mReturnIv.setImageResource(R.drawable.ic_while_back);
        }

        int textColor = getResources().getColor(R.color.text_color_black);
        setWhileMode();
        if (mTitleTv != null) {
            mTitleTv.setTextColor(textColor);
            TextPaint tp =mTitleTv.getPaint();
            tp.setFakeBoldText(false);
            mTitleTv.invalidate();
        }
        if (mMenuTv != null) {
            mMenuTv.setTextColor(textColor);
        }
    }

    public void setWhileMode() {
        setUpBgColor(0xFFFFFFFF);
    }

    /**
     * Colors the mei_title_layout child rather than this bar, so the bar's own background is
     * untouched.
     */
    public void setUpBgColor(int bgColor) {
        View mTitleLayout = findViewById(R.id.mei_title_layout);
        mTitleLayout.setBackgroundColor(bgColor);
    }

    public void setUpLeftIv(boolean isUp) {
        // The click listener is attached only here, so onClick fires for the back area only after
        // setUpLeftIv(true).
        if (isUp) {
            mReturnLl.setOnClickListener(this);
            mReturnLl.setVisibility(View.VISIBLE);
        } else {
            mReturnLl.setVisibility(View.GONE);
        }
    }

    public void setReturnTv(String leftTv) {
        mReturnTv.setVisibility(TextUtils.isEmpty(leftTv) ? View.GONE : View.VISIBLE);

        // Null or empty text leaves the label INVISIBLE, so it still keeps its space; otherwise
        // the label is shown with the text.
        if (TextUtils.isEmpty(leftTv)) {
            mReturnTv.setVisibility(View.INVISIBLE);

        } else {
            mReturnTv.setVisibility(View.VISIBLE);
            mReturnTv.setText(leftTv);
        }

    }

    public void setUpTitle(String title) {

        // Always shows the title; a null or empty title keeps the current text, so blanking it
        // takes cleanTitle or setTitleTvText.
        if (mTitleTv.getVisibility() != VISIBLE) {
            mTitleTv.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);

    }

    public void cleanTitle() {
        mTitleTv.setText("");
    }

    public void setTitleTvText(String title){
        if(mTitleTv != null){
            mTitleTv.setText(title);
        }
    }

    /**
     * Empty text changes nothing, not even the listener; a null listener keeps whatever listener
     * the label already had.
     */
    public void setUpRightTv(String rightTv, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(rightTv)) {
            mMenuTv.setText(rightTv);
            mMenuTv.setVisibility(VISIBLE);
            if (onClickListener != null) {
                mMenuTv.setOnClickListener(onClickListener);
            }
        }
    }
    /**
     * Shows the right label with its current text.
     */
    public void setUpRightTv(OnClickListener onClickListener) {
            mMenuTv.setVisibility(VISIBLE);
            if (onClickListener != null) {
                mMenuTv.setOnClickListener(onClickListener);
            }
    }

    public void setUpRightIv(int rightIvRes, OnClickListener onClickListener) {
        if (rightIvRes != -1) {
            mMenuIv.setImageResource(rightIvRes);
            mMenuIv.setVisibility(VISIBLE);
            if (onClickListener != null) {
                mMenuIv.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Shows the right icon with its current image.
     */
    public void setUpRightIv(OnClickListener onClickListener) {
            mMenuIv.setVisibility(VISIBLE);
            if (onClickListener != null) {
                mMenuIv.setOnClickListener(onClickListener);
            }
    }

    /**
     * Unlike setUpRightTv, this sets the text and shows the label even when rightTv is null or
     * empty.
     */
    public void setUpRight2Tv(String rightTv, OnClickListener onClickListener) {

        mMenuTv2.setText(rightTv);
        mMenuTv2.setVisibility(VISIBLE);

        if (onClickListener != null) {
            mMenuTv2.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; the host is finished only when the inflating context is
        // an Activity.
        switch (v.getId()) {
            case R.id.return_ll:
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                break;
            default:
                break;
        }
    }

    public void setRightTvPadding() {
        // The left padding is 6 raw pixels, while the right padding is 6 dp converted to pixels.
        mMenuTv.setPadding(6,0,DisplayUtil.dip2px(mContext, 6),0);
    }

    public void setRightIvPadding(int padding) {
        // The argument is in dp and is applied equally to all four sides.
        int paddingDp = DisplayUtil.dip2px(mContext, padding);
        mMenuIv.setPadding(paddingDp,paddingDp,paddingDp,paddingDp);
    }

    public void setMenuTvSubmitStyle() {
        // Requires menu_tv to be a ClickRadiusTextView, otherwise the cast throws
        // ClassCastException; the same holds for getSubmitMenuTv.
        ClickRadiusTextView delegateTv = (ClickRadiusTextView) mMenuTv;
        delegateTv.getDelegate().setRadius(4);

        // New RelativeLayout params pin the label to the parent's right edge, vertically centered,
        // with a 19 dp right margin; they assume its parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(getContext(),19),0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        delegateTv.setLayoutParams(layoutParams);

        // 11 dp horizontal and 3 dp vertical padding surround the 13 dp bold text on a radius-4
        // yellow background.
        int padding = DisplayUtil.dip2px(getContext(), 11);
        int padding2 = DisplayUtil.dip2px(getContext(), 3);
        delegateTv.setPadding(padding , padding2 , padding , padding2);
        delegateTv.getDelegate().setBackgroundColor(0xFFF7DE24);
        delegateTv.setTextColor(getContext().getResources().getColor(R.color.text_color_000000));
        delegateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        delegateTv.setTypeface(Typeface.DEFAULT_BOLD);
        delegateTv.setGravity(Gravity.CENTER);
    }

    public ClickRadiusTextView getSubmitMenuTv(){
        return (ClickRadiusTextView)mMenuTv;
    }
}
