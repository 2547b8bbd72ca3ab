/*
 * Runs the voice input panel: a pulsing record button (VoiceAnimView), a line progress bar and a
 * hint text, wired to the ChatView through the button's events. onStart shows the hint and starts
 * sending voice. Each progress tick rewrites the hint, as a cancel or delete prompt depending on
 * whether the finger has left the button, and moves the bar. onStop and onCancel hide the hint,
 * empty the bar and end sending with true or false. Any ChatView call is skipped while no ChatView
 * has been set.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.videorecord.LineProgress;
import com.mirivel.wowo.util.LogUtils;

/**
 * 语音输入组合控件
 */
public class InputVoiceView extends RelativeLayout implements IJInput{
    private static final String TAG = "InputVoiceView";

    private ChatView mChatView;
    private VoiceAnimView mVoiceAnim;
    private LineProgress mLineProgress;
    private TextView mNotifyTv;


    public InputVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_voice,this);
        initView();
    }

    private void initView(){
        mVoiceAnim = findViewById(R.id.voice_anim);
        mLineProgress = (LineProgress) findViewById(R.id.progress);
        // The bar's maximum is the button's 60000 ms limit, and progress arrives in milliseconds,
        // so the bar is full exactly when recording is cut off.
        mLineProgress.setMax((int)mVoiceAnim.getMaxMills());
        mNotifyTv = (TextView) findViewById(R.id.notify_tv);

        mVoiceAnim.setOnEvent(new VoiceAnimView.OnEvent() {
            @Override
            public void onStart() {
                mNotifyTv.setVisibility(VISIBLE);
                // Opens at 1 second, the same value onRecordProgress shows for the first tick at 0
                // ms.
                String s = getContext().getString(R.string.chat_input_voice_touch_cancel,1);
                mNotifyTv.setText(s);

                if(null != mChatView){
                    mChatView.startSendVoice();
                }
            }

            @Override
            public void onRecordProgress(boolean isScrollOut, int progress) {
                // Rounds elapsed ms up to a whole-second count, e.g. 0 → 1, 999 → 1, 1000 → 2,
                // 60000 → 61. The Math.max keeps the shown value at least 1.
                int second = progress/1000 + 1;
                second = Math.max(1, second);
                String s;
                if (isScrollOut) {
                    s = getContext().getString(R.string.chat_input_voice_touch_delete,second);
                } else {
                    s = getContext().getString(R.string.chat_input_voice_touch_cancel,second);
                }
                mNotifyTv.setText(s);
                mLineProgress.setProgress(progress);
            }

            @Override
            public void onStop() {
                LogUtils.v(TAG,"录音结束...");
                // Hides the hint and empties the bar so the next recording starts from a blank
                // state.
                mNotifyTv.setVisibility(GONE);
                mLineProgress.setProgress(0);

                if(null != mChatView){
                    // The only difference from onCancel is the flag passed: true here, false
                    // there.
                    mChatView.endSendVoice(true);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.v(TAG,"录音取消");
                mNotifyTv.setVisibility(GONE);
                mLineProgress.setProgress(0);

                if(null != mChatView){
                    mChatView.endSendVoice(false);
                }
            }
        });
    }

    @Override
    public void onPrepare() {
        // Re-reads the button's size and redraws it, then clears any hint left from the last
        // recording.
        mVoiceAnim.prepare();
        mNotifyTv.setText("");
    }

    @Override
    public void setChatView(ChatView chatView) {
        this.mChatView = chatView;
    }

    @Override
    public void onDestroy() {

    }
}
