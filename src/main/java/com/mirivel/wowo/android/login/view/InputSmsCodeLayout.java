/*
 * Four boxes form an SMS code entry. Text in a box moves focus to the next box, and clearing a box
 * moves it back. A focus listener pulls focus back to the box at mFocusIndex whenever another box
 * gains it. getInput joins the box texts, and an outer watcher set with setTextWatcherAdapter
 * hears each box's changes after focus has moved.
 */
package com.mirivel.wowo.android.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

/**
 * 短信验证码布局
 */
public class InputSmsCodeLayout extends LinearLayout {
    private static final String TAG = "InputSmsCodeLayout";

    private EditText mInput[];

    /**
     * Index of the box that should hold focus; only the text watchers change it, and the focus
     * listeners enforce it.
     */
    private int mFocusIndex = 0;
    private TextWatcherAdapter mWatcherAdapter;

    public InputSmsCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_login_sms_input, this, true);
        mInput = new EditText[4];
        mInput[0] = findViewById(R.id.input1);
        mInput[1] = findViewById(R.id.input2);
        mInput[2] = findViewById(R.id.input3);
        mInput[3] = findViewById(R.id.input4);
        for (int i = 0; i < mInput.length; i++) {
            mInput[i].addTextChangedListener(new InputTextChange(i));
            mInput[i].setOnFocusChangeListener(new InputTextFocusChange(i));
        }
    }

    public InputSmsCodeLayout(Context context) {
        this(context, null);
    }

    /**
     * Scans from the last box back and returns the last non-empty one, or the first box when all
     * are empty.
     */
    private EditText getFocusView() {
        for (int i = mInput.length - 1; i >= 0; i--) {
            if (!TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mInput[i]))) {
                return mInput[i];
            }
        }
        return mInput[0];
    }

    /**
     * Empty boxes are skipped, so boxes holding "1", "", "3", "" give "13", a string shorter than
     * four.
     */
    public String getInput() {
        StringBuilder sb = new StringBuilder(4);
        for (EditText editText : mInput) {
            String text = ViewUtils.getTrimText4TextView(editText);
            if (!TextUtil.isEmpty(text)) {
                sb.append(text);
            }
        }
        return sb.toString();
    }


    class InputTextChange extends TextWatcherAdapter {

        private int index;

        private InputTextChange(int index) {
            this.index = index;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(mInput[index].getText().toString())) {
                if (index == 0) {
                    LogUtils.v(TAG, index + " isEmpty 已经是首位 无需移动");
                } else {
                    LogUtils.v(TAG, index + " isEmpty 向前移动");
                    // mFocusIndex is set before requestFocus so the target box's focus listener
                    // sees a match and does not bounce focus away.
                    mFocusIndex = index - 1;
                    mInput[index - 1].requestFocus();
                }
            } else {
                if (index == mInput.length - 1) {
                    LogUtils.v(TAG, index + " notEmpty 已经是末位 无需移动");
                } else {
                    LogUtils.v(TAG, index + " notEmpty 向后移动");
                    mFocusIndex = index + 1;
                    mInput[index + 1].requestFocus();
                }
            }
            // The outer watcher is told only after focus has moved.
            if (mWatcherAdapter != null) {
                mWatcherAdapter.onTextChanged(s, start, before, count);
            }
        }
    }

    class InputTextFocusChange implements View.OnFocusChangeListener {

        private int index;

        private InputTextFocusChange(int index) {
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // For example, with mFocusIndex 2, tapping box 0 sends focus straight back to box
                // 2.
                if (mFocusIndex != index) {
                    mInput[mFocusIndex].requestFocus();
                }
            }
        }
    }

    public void setTextWatcherAdapter(TextWatcherAdapter watcher) {
        mWatcherAdapter = watcher;
    }
}
