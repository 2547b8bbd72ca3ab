/*
 * A login button that starts enabled, centred, with fixed dark text and the login selector
 * background. setAvailable switches focusable and clickable together and sets selected to the
 * opposite, so the selector can draw the disabled look. The text colour is switched between
 * available and disabled only when the mb_userDefaultColor attribute is true.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.mirivel.wowo.R;

public class MyButton extends Button {

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    final int DEFAULT_AVAILABLE_BACKGROUND = R.drawable.da_login_btn_selector;
    final int DEFAULT_AVAILABLE_TEXTCOLOR = 0xFF2C2D25;
    final int DEFAULT_DISABLE_TEXTCOLOR = 0xFF8F8E8E;

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        mUserDefaultColor = typedArray.getBoolean(R.styleable.MyButton_mb_userDefaultColor, false);
        setAvailable(true);
        // 设置按钮文字在控件中央
        setGravity(Gravity.CENTER);
        // Applied in all cases, after setAvailable, so an initial colour is set even without
        // mb_userDefaultColor.
        setTextColor(DEFAULT_AVAILABLE_TEXTCOLOR);
        setBackgroundResource(DEFAULT_AVAILABLE_BACKGROUND);
        typedArray.recycle();
    }

    private boolean mUserDefaultColor = false;

    public void setAvailable(boolean value) {
        setFocusable(value);
        setClickable(value);
        // Selected means unavailable here; the background selector relies on that state.
        setSelected(!value);
        if (mUserDefaultColor) {
            if (value) {
                setTextColor(DEFAULT_AVAILABLE_TEXTCOLOR);
            } else {
                setTextColor(DEFAULT_DISABLE_TEXTCOLOR);
            }
        }
    }
}
