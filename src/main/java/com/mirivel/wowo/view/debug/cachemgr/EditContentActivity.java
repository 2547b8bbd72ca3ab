/*
 * Full-screen editor that sends edited text back to the calling activity through
 * startActivityForResult. toNative puts the starting text and a Serializable OnCheckValid
 * validator in the intent, and onCreate reads both back. The send and restore buttons stay
 * selected and unclickable while the text equals the original, and become active once it differs.
 * Sending runs the validator and, only if it accepts, sets RESULT_OK with the text under the
 * content key, which getEditContent reads back. Opening and closing both fade an overlay view.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.io.Serializable;

public class EditContentActivity extends LifeActivity implements View.OnClickListener {

    /**
     * Stays true until the first onResume runs the fade-in, so later resumes neither replay it nor
     * reset the buttons.
     */
    boolean firstOpen = true;
    private View mOutView;
    private EditText input_ed;
    private TextView send_tv;
    private View mOriTv;
    private String originContent;
    private OnCheckValid mOnCheckValid;

    public static void toNative(Activity activity, OnCheckValid mOnCheckValid,
                                String content, int request) {
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("content", content);
        // Travels as a Serializable extra, which is why OnCheckValid extends Serializable.
        intent.putExtra("OnCheckValid", mOnCheckValid);
        activity.startActivityForResult(intent, request);
        activity.overridePendingTransition(-1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_edit_content);
        firstOpen = true;
        mOutView = findViewById(R.id.out_view);
        input_ed = (EditText) findViewById(R.id.input_ed);
        originContent = getIntentStringValue("content");
        // Null when no validator was passed; onClick then ignores send.
        mOnCheckValid = (OnCheckValid) getIntent().getSerializableExtra("OnCheckValid");
        // A missing content extra becomes an empty string, so the equals checks and setSelection
        // always have a string to work with.
        if (originContent == null) {
            originContent = "";
        }
        input_ed.setText(originContent);
        input_ed.setSelection(originContent.length());
        // Starts nearly transparent; startAnim fades it to full opacity on the first resume.
        mOutView.setAlpha(0.1f);
        mOutView.setOnClickListener(this);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        mOriTv = findViewById(R.id.ori_tv);
        mOriTv.setOnClickListener(this);
        // Selected and unclickable mean the text is unchanged. For example, with original abc,
        // typing abcd enables both buttons, and deleting back to abc disables them again.
        input_ed.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = ViewUtils.getSafeTextViewText(input_ed);
                send_tv.setSelected(originContent.equals(input));
                send_tv.setClickable(!originContent.equals(input));
                mOriTv.setSelected(originContent.equals(input));
                mOriTv.setClickable(!originContent.equals(input));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is added after setText, so it never ran for the starting text; this sets the
        // unchanged state when the screen is first shown.
        if (firstOpen) {
            send_tv.setClickable(false);
            send_tv.setSelected(true);
            mOriTv.setSelected(true);
            mOriTv.setClickable(false);
        }
        startAnim();
    }

    private void startAnim() {
        if (!firstOpen) return;
        firstOpen = false;
        AnimationsUtil.alpha(mOutView, 400, null, 0.1f, 1f);
    }

    /**
     * Every close goes through the 100 ms fade-out first, including a back press (which calls
     * finish) and a tap on the overlay.
     */
    @Override
    public void finish() {
        finish2();
    }

    public void finish2() {
        AnimationsUtil.alpha(mOutView, 100, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.hideSoftInput(EditContentActivity.this, input_ed);
                EditContentActivity.super.finish();
                overridePendingTransition(-1, -1);
            }
        }, 1f, 0.1f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_view:
                finish();
                break;
            case R.id.send_tv:
                String content = ViewUtils.getSafeTextViewText(input_ed);
                // A missing or rejecting validator keeps the screen open; the validator shows its
                // own message, as EditApiParamsCheck does.
                if (mOnCheckValid == null || !mOnCheckValid.onCheckValid(content)) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("content", content));
                finish();
                break;
            case R.id.ori_tv:
                input_ed.setText(originContent);
                input_ed.setSelection(originContent.length());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOnCheckValid = null;
    }

    /**
     * Returns null for a null intent, for example when the screen closed without sending and no
     * result data was set.
     */
    public static String getEditContent(Intent data) {
        if (data != null) {
            return data.getStringExtra("content");
        }
        return null;
    }

    /**
     * Extends Serializable so an implementation can be placed in the intent by toNative; the
     * implementation's fields must be serializable too.
     */
    public interface OnCheckValid extends Serializable {
        /**
         * 输入合法性回调
         *
         * @param content 输入内容
         * @return true 合法 false 不合法
         */
        boolean onCheckValid(String content);
    }
}
