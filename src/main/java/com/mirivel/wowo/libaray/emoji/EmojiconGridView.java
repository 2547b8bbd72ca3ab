/*
 * Shows emoji as centred text in a seven-column grid built entirely in code, with no layout
 * resource. The adapter, the click handler and the grid all read the same array mData, so an
 * item's adapter position is also its index in that array. A tap passes the emoji at that index to
 * the listener given to the constructor.
 */
package com.mirivel.wowo.libaray.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A grid of emoji; tapping one reports it to the listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private final Emojicon[] mData;

    /**
     * @param useSystemDefault kept for the callers; no emoji images ship with the app, so the
     *                         emoji are always drawn as text with the system font
     */
    public EmojiconGridView(Context context, Emojicon[] emojicons, boolean useSystemDefault, final OnEmojiconClickedListener listener) {
        super(context);
        // A null array becomes an empty one, so the adapter reports 0 items instead of failing on
        // mData.length.
        mData = emojicons == null ? new Emojicon[0] : emojicons;
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        // The same 6dp value is used for the vertical gap between rows and for the padding on all
        // four sides.
        int spacing = dp2px(6);
        setVerticalSpacing(spacing);
        setPadding(spacing, spacing, spacing, spacing);
        // A fully transparent selector hides the default highlight behind a tapped cell.
        setSelector(new android.graphics.drawable.ColorDrawable(0x00000000));
        setAdapter(new EmojiAdapter());
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The listener is captured as a constructor parameter, so it is fixed for the life
                // of the view. With a null listener, taps do nothing.
                listener.onEmojiconClicked(mData[position]);
            }
        });
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 6dp at density
        // 2.625 is 15.75 px, which becomes 16.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell view is a TextView created below, so a recycled convertView can be cast
            // directly. Size and gravity are set only once, on creation, while the text is reset
            // for every position.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }
            textView.setText(mData[position].getEmoji());
            return textView;
        }
    }
}
