/*
 * Pager adapter that fakes endless looping and auto-play. It reports a virtual count just under
 * 1000 and maps each virtual position back to a data index with modulo. Pages are created and
 * destroyed with that real index, while the ViewPager moves through virtual positions starting
 * near the tenth of the range. A main-looper handler reposts a runnable every time milliseconds to
 * advance the page. The touch listener cancels the pending advance on press and reschedules it on
 * release while auto-play is running.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

import net.lucode.hackware.magicindicator.RealPosition;

/**
 * 1、滑到两端时不产生回弹
 * 2、切换时使用平滑滚动
 */
public abstract class LoopPagerAdapter<E> extends BasePagerAdapter<E> implements RealPosition {

    final protected Handler handler;
    private boolean loop = true;//是否循环播放

    public LoopPagerAdapter(Context context, List<E> datas, ViewPager viewPager) {
        super(context, datas);
        this.viewPager = viewPager;
        // Posting to the main looper keeps every setCurrentItem call from the runnable on the UI
        // thread.
        handler = new AutoPlayHandler(Looper.getMainLooper());
        // Replaces any touch listener already set on the ViewPager, so the pause-on-touch logic
        // applies to it.
        viewPager.setOnTouchListener(onTouchListener);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void initCurrentItem() {
        if (getCount() != 0) {
            // Call after the data is set; with no data the pager is left at its current item.
            viewPager.setCurrentItem(getLoopStartPosition(), false);
        }
    }

    private int getIndicatePointCount() {
        return getRealCount();
    }

    public int getLoopStartPosition() {
        int indicatePointCount = getRealCount();
        // Starts about a tenth into the virtual range, rounded down to a multiple of the real
        // count so it maps to item 0. Example: 3 items give count 999, 999/10 = 99, and 99 - 99 %
        // 3 = 99, with 99 % 3 = 0. With looping off and 3 items, 3/10 = 0.
        int maxStartPosition = getCount() / 10;
        return indicatePointCount > 0 ? maxStartPosition - maxStartPosition % indicatePointCount : maxStartPosition;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @Override
    public int getCount() {
        int indicatePointCount = mDatas.size();
        // Rounds 1000 down to a multiple of the item count so the last virtual page is the last
        // real item. Example: 3 items give 333 * 3 = 999, and 7 items give 142 * 7 = 994. With
        // looping off or no data, the count is the real size.
        return loop && indicatePointCount != 0 ? 1000 / getIndicatePointCount() * getIndicatePointCount() : indicatePointCount;
    }

    @Override
    public E getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getRealPosition(int position) {
        // Guards the modulo against division by zero when the data is empty.
        if (getRealCount() == 0) {
            return 0;
        }
        return position % getRealCount();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Final so subclasses override destroyItem2, which receives both the virtual position and
        // the real index.
        destroyItem2(container, position, getRealPosition(position), object);
    }

    public void destroyItem2(ViewGroup container, int position, int realPosition, Object object) {
        super.destroyItem(container, realPosition, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem2(container, position, getRealPosition(position));
    }

    public Object instantiateItem2(ViewGroup container, int position, int realPosition) {
        // Builds and binds the holder with the real index, so virtual pages 0, 3 and 6 of a 3-item
        // list all show item 0. The returned itemView is the key that destroyItem later receives.
        BaseHolder<E> holder = onCreateViewHolder(container, realPosition);
        holder.bindView(getItem(realPosition), realPosition);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    //加入viewpager自动跳转的功能
    private long time = 4500;
    private ViewPager viewPager;
    private boolean isRunning;

    public void setAutoPlayTime(long time) {
        this.time = time;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 滚动一次图回调一次
     */
    private Runnable AutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                // Advances one virtual page. Passing the end jumps back to the start position
                // without animation, so the wrap is not visible. Example: at 998 of 999, the next
                // position is 999, which is not less than 999, so the pager jumps to 99.
                int nowPosition = viewPager.getCurrentItem() + 1;
                boolean isSmoothScroll = true;
                if (nowPosition >= getCount()) {
                    nowPosition = getLoopStartPosition();
                    isSmoothScroll = false;
                }
                viewPager.setCurrentItem(nowPosition, isSmoothScroll);
                // Reschedules itself while isRunning is true; stopAutoPlay clears the flag and
                // removes the pending post, which ends the cycle.
                handler.postDelayed(this, time);
            }
        }
    };

    /**
     * 开始轮播
     */
    public void startAutoPlay() {
        isRunning = true;
        // Removes any pending post first, so repeated starts never queue two advances.
        handler.removeCallbacks(AutoPlayRunnable);
        handler.postDelayed(AutoPlayRunnable, time);
    }

    /**
     * 停止轮播
     */
    public void stopAutoPlay() {
        isRunning = false;
        handler.removeCallbacks(AutoPlayRunnable);
    }

    /**
     * 按下时停止轮播，抬起或取消时重新开始轮播
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release restarts the full delay only if auto-play was on before the touch,
                    // so a stopped carousel stays stopped.
                    if (isRunning) {
                        handler.removeCallbacks(AutoPlayRunnable);
                        handler.postDelayed(AutoPlayRunnable, time);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    //停止滑动
                    handler.removeCallbacks(AutoPlayRunnable);
            }
            // Returning false lets the ViewPager still handle the swipe.
            return false;
        }
    };

    private class AutoPlayHandler extends Handler {//创建一个handler，

        public AutoPlayHandler(Looper mainLooper) {
            super(mainLooper);

        }

        @Override
        public void handleMessage(Message msg) {
            // The handler only posts AutoPlayRunnable on the main looper; messages get the default
            // handling.
            super.handleMessage(msg);

        }
    }
}
