/*
 * Emoji panel that inflates its layout and, while constructing, adds an emoji grid fragment built
 * from People.DATA into emoji_layout through the hosting activity's support fragment manager. The
 * context must therefore be an AppCompatActivity, or the cast throws ClassCastException. The view
 * passes itself as the fragment's recents handler but records nothing. onPrepare and onDestroy do
 * nothing, and setChatView only stores the ChatView.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.emoji.Emojicon;
import com.mirivel.wowo.libaray.emoji.EmojiconGridFragment;
import com.mirivel.wowo.libaray.emoji.People;

public class InputFaceView extends LinearLayout implements IJInput, EmojiconGridFragment.EmojiconRecents {
    private ChatView mChatView;

    public InputFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_face,this);
        EmojiconGridFragment fragment = EmojiconGridFragment.newInstance(People.DATA, this, false);
        AppCompatActivity activity = (AppCompatActivity) getContext();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.emoji_layout,fragment,"EmotionFragemnt").commit();
    }

    @Override
    public void onPrepare() {
        // 默认不操作
    }

    @Override
    public void onDestroy() {
        // 默认不操作
    }

    @Override
    public void setChatView(ChatView chatView) {
        mChatView = chatView;
    }

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {
    }
}
