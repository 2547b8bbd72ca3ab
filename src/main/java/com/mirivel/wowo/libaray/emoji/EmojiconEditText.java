/*
 * An AppCompat edit text whose only addition is input, which writes an emoji's text into the
 * editable at the current cursor or selection.
 */
package com.mirivel.wowo.libaray.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * Edit text that can take emoji from an emoji panel.
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the emoji at the cursor, replacing any selected text.
     */
    public void input(Emojicon emojicon) {
        if (emojicon == null) {
            return;
        }
        Editable text = getText();
        if (text == null) {
            return;
        }
        // The two selection ends can come in either order, so min and max put them in order. When
        // there is no selection both ends are -1, and max(0, ...) turns that into 0, so the emoji
        // goes in at the start of the text.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, emojicon.getEmoji());
    }
}
