/*
 * Lets the user record a spoken question. Recording events from a VoiceAnimView move a progress
 * bar and an elapsed-time label. The progress bar's maximum is the view's maximum recording
 * length, in the same millisecond unit as the progress updates. Cancelling resets the bar, and
 * stopping changes nothing. parseJson and handleMessage do nothing, and onNewQuestion only shows a
 * toast.
 */
package com.mirivel.wowo.android.know.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.customview.chatinput.VoiceAnimView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.view.NewQuestionActivity;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseNetFragment;

public class NewAudioQuestionFragment extends BaseNetFragment implements NewQuestionActivity.NewQuestion {
    private VoiceAnimView mInputView;
    private SwitchButton mHideNameBtn;
    private RadiusTextView mRewardTv, mAddClassTv;
    private TextView mTimeTv, mRecordTipTv;
    private LineProgress mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_know_new_question_audio, null);
        setRootView(view);
        initView();
        return view;
    }

    private void initView() {
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mProgress = (LineProgress) findViewById(R.id.progress);
        mAddClassTv = (RadiusTextView) findViewById(R.id.add_class_tv);
        mRewardTv = (RadiusTextView) findViewById(R.id.reward_tv);
        mHideNameBtn = (SwitchButton) findViewById(R.id.hide_name_btn);
        mRecordTipTv = (TextView) findViewById(R.id.record_tip_tv);

        mInputView = (VoiceAnimView) findViewById(R.id.input_view);
        // The listener forwards to the fragment's methods. Calls qualified with the outer class
        // are needed where the anonymous class has a method of the same name, because an
        // unqualified call would call itself.
        mInputView.setOnEvent(new VoiceAnimView.OnEvent() {
            @Override
            public void onStart() {
                onRecordStart();
            }

            @Override
            public void onRecordProgress(boolean isValid, int mills) {
                NewAudioQuestionFragment.this.onRecordProgress(isValid, mills);
            }

            @Override
            public void onStop() {
                NewAudioQuestionFragment.this.onRecordStop();
            }

            @Override
            public void onCancel() {
                NewAudioQuestionFragment.this.onCancel();
            }
        });
        // The maximum is in milliseconds to match the progress values, narrowed to int.
        mProgress.setMax((int) mInputView.getMaxMills());
    }

    @Override
    public void onNewQuestion() {
        // Submitting from this audio screen only shows a tip toast.
        ToastUtil.refreshToast(R.string.tip_quest_audio);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    /**
     * Each new recording starts from an empty bar and a zeroed clock.
     */
    public void onRecordStart() {
        mProgress.setProgress(0);
        mTimeTv.setText("00:00:00");
    }

    /**
     * The bar takes raw milliseconds and the label takes whole seconds. For example, 65400 ms
     * gives 65 s and "00:01:05".
     */
    public void onRecordProgress(boolean isValid, int mills) {
        mProgress.setProgress(mills);
        mTimeTv.setText(formatTime(mills / 1000));
    }

    public void onRecordStop() {
    }

    public void onCancel() {
        mProgress.setProgress(0);
    }


    /**
     * Seconds at or below zero give all zeros. Otherwise the result is hours, minutes and seconds,
     * each padded to two digits. For example, 3725 s gives "01:02:05".
     */
    private String formatTime(long seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }

        long day = seconds / (24 * 60 * 60);
        long hour = (seconds % (24 * 60 * 60)) / 3600;
        long minute = (seconds % 3600) / 60;
        seconds = seconds % 60;

        String str = "";
        str = day + "";
        str = timeStrFormat(hour + "") + ":";
        str += timeStrFormat(minute + "") + ":" + timeStrFormat(seconds + "");
        return str;
    }

    /**
     * Adds a leading zero to single-digit values, so 5 becomes "05".
     */
    private String timeStrFormat(String timeStr) {
        if (timeStr.length() == 1) {
            timeStr = "0" + timeStr;
        }
        return timeStr;
    }
}
