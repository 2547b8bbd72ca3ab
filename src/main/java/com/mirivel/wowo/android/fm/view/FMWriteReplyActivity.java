/*
 * Lets the user write a text reply to an audio track and submit it with the track id. Input is
 * capped at 2000 characters, and a label shows how many are left. A success response shows a toast
 * and closes the screen, and cancel closes it without sending.
 */
package com.mirivel.wowo.android.fm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ClickTextView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

public class FMWriteReplyActivity extends BaseNetActivity implements View.OnClickListener {


    private ClickTextView mCancelTv;
    private ClickTextView mSubmitTv;
    private EditText mReplyEt;
    private TextView mTipTv;
    /**
     * Used both for the input length filter and for the remaining-count label.
     */
    private int mMaxInoutLength = 2000;
    private String fmMusicId;

    /**
     * When login is needed the prompt is shown and the screen is not opened.
     */
    public static void toNative(Activity context, String fmMusicId) {
        if(Utils.needLoginAlter(context)){
            return;
        }
        ActivityUtils.startActivity(context,FMWriteReplyActivity.class, "fmMusicId", fmMusicId);
    }

    /**
     * Reads the content string extra from the given Intent.
     */
    public static String getResult(Intent data) {
        return data.getStringExtra("content");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_write_reply);
        initView();
        // The track id is only read at submit time.
        fmMusicId = getIntentStringValue("fmMusicId");
    }

    private void initView() {
        mCancelTv = (ClickTextView) findViewById(R.id.cancel_tv);
        mSubmitTv = (ClickTextView) findViewById(R.id.submit_tv);
        mReplyEt = (EditText) findViewById(R.id.reply_et);
        mTipTv = (TextView) findViewById(R.id.tip_tv);
        mCancelTv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);

        // The filter caps raw input, spaces included, at the maximum length.
        InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(mMaxInoutLength);
        mReplyEt.setFilters(new InputFilter[]{inputFilter});
        mTipTv.setText("剩余" + mMaxInoutLength + "字");
        mReplyEt.addTextChangedListener(new TextWatcherAdapter(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count uses the trimmed text, so outer spaces aren't counted: two
                // spaces, hi and a space leave 1998.
                String text = ViewUtils.getTrimText4TextView(mReplyEt);
                int remain = mMaxInoutLength;
                if (text != null) {
                    remain = mMaxInoutLength - text.length();
                }

                mTipTv.setText("剩余" + remain + "字");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.submit_tv:
                String content = ViewUtils.getTrimText4TextView(mReplyEt);
                // Text that is empty after trimming shows a toast and sends no request.
                if(!TextUtil.isEmpty(content)){
                    doHttpRequest(RequestManage.newFmReplyReq(this, fmMusicId, content));
                }else {
                    ToastUtil.refreshToast(R.string.tip_say_empty);
                }
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            // Only the reply request is handled here; its success closes the screen.
            case RequestAction.REQ_DO_REPLY_FM_MUSIC:
                ToastUtil.refreshToast(R.string.tip_say_success_tell_can_not_show);
                finish();
                break;
        }
    }

    @Override
    protected Object parseJson(int actionId, String json) {
        // Responses are passed on as the raw string, because the reply body is not read.
        return json;
    }
}
