/*
 * A touch listener for a TextView that turns a press or release into a character offset and finds
 * the clickable spans there. A release over a span calls the first span's onClick. A press over a
 * span posts a long-press callback, and a release or a cancel removes it. The listener returns
 * true only when a press or release lands on a span.
 */
package com.mirivel.wowo.ui.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickMovementMethod implements View.OnTouchListener  {
    public static ClickMovementMethod newInstance(){
        return new ClickMovementMethod();
    }

    /**
     * 依次向上寻找能处理长按的view
     */
    private static class LongClickCallback implements Runnable {
        private View view;

        LongClickCallback(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            View view = this.view;
            // performLongClick returns false when no listener handles it, so the loop moves up to
            // each parent in turn.
            boolean result = view.performLongClick();
            while (!result) {
                // The walk ends at the first parent that is not a view (the window root), or at none.
                if (!(view.getParent() instanceof View)) {
                    break;
                }
                view = (View) view.getParent();
                result = view.performLongClick();
            }
        }
    }

    private LongClickCallback longClickCallback;

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        if (longClickCallback == null) {
            // Created once with the first widget touched and reused after, so it always
            // long-clicks that first widget.
            longClickCallback = new LongClickCallback(widget);
        }
        TextView textView = (TextView) widget;
        textView.setMovementMethod(null);
        CharSequence contentText = textView.getText();

        // Wraps the text as a Spannable so getSpans works on whatever CharSequence the view holds.
        Spannable stringBuilder = Spannable.Factory.getInstance().newSpannable(contentText);
        int action = event.getAction();

        // 按下 | 抬起
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x 50 with 10 pixels of
            // left padding and no scroll maps to layout x 40.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            // !!! 中文难以准确的点中一个
            x += textView.getScrollX();
            y += textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            // The offset of the character nearest x on that line, which is how a touch near a span
            // is matched to it.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = stringBuilder.getSpans(off, off, ClickableSpan.class);
            if (action == MotionEvent.ACTION_UP) {
                // Every release cancels a pending long press, including one that lands off a link.
                widget.removeCallbacks(longClickCallback);
            }
            if (links.length != 0) {
                // 按下时长超过长按识别的时间
                if (action != MotionEvent.ACTION_UP) {
                    // If the release comes before the timeout, the long press is removed. A
                    // release after the timeout still runs onClick, since nothing records that the
                    // long press fired.
                    widget.postDelayed(longClickCallback, ViewConfiguration.getLongPressTimeout());
                } else {
                    widget.removeCallbacks(longClickCallback);
                    links[0].onClick(textView);
                }

                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            widget.removeCallbacks(longClickCallback);
        }
        // MOVE and touches off a link return false; MOVE leaves any pending long press posted.
        return false;
    }
}
