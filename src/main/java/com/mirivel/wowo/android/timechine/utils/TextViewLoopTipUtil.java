/*
 * Cycles a TextView's hint through a list of strings, showing the next one every 5 seconds through
 * a weak handler. start() clears any pending tick and shows a hint at once. Each tick then
 * reschedules itself, and the cycle stops when Utils.isEmpty reports the list empty.
 */
package com.mirivel.wowo.android.timechine.utils;

import android.os.Message;
import android.widget.TextView;

import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.WeakHandler;

import java.util.List;

/**
 * <p>类描述：TextView刷新提醒</p>
 */
public class TextViewLoopTipUtil implements WeakHandler.IHandle{
    private static final long DELAY_MILLIS = 5 * 1000;
    private static final int WAT_LOOP_TIP = 927;
    private TextView mTextView;
    private List<String> mSearchTip;
    /**
     * Kept across pause and start, so the cycle goes on from the hint after the last one shown.
     */
    private int mCurIndex;

    public TextViewLoopTipUtil(TextView view) {
        mTextView = view;
        mHandler = new WeakHandler<>(this);
    }

    private WeakHandler mHandler;

    public void setSearchTip(List<String> strings) {
        mSearchTip = strings;
    }

    public void start(){
        // Clearing first stops repeated start calls from stacking two tick chains.
        clearMsg();
        mHandler.sendEmptyMessage(WAT_LOOP_TIP);
    }

    public void pause(){
        clearMsg();
    }

    public void destroy(){
        pause();
        mHandler.destroy();
    }

    private void clearMsg() {
        mHandler.removeMessages(WAT_LOOP_TIP);
    }

    @Override
    public void handleMessage(Message msg) {
        if(Utils.isEmpty(mSearchTip)) {
            pause();
            return;
        }
        int curIndex = mCurIndex;
        // Wraps past the end; with three tips it shows 0, 1, 2 and then goes back to 0. A list
        // that got shorter in the meantime is handled the same way.
        if (curIndex > mSearchTip.size() - 1) {
            curIndex = 0;
        }
        mTextView.setHint(mSearchTip.get(curIndex));
        curIndex++;
        mCurIndex = curIndex;
        mHandler.sendEmptyMessageDelayed(WAT_LOOP_TIP, DELAY_MILLIS);
    }
}
