/*
 * Shows the page PageLoader has drawn and turns pages by gesture or tap. Two screen-sized bitmaps
 * are shared with the loader: mCurBitmap holds the visible page and mNextBitmap receives the
 * target page when a turn starts. While mDirection is non-zero, onDraw shifts both bitmaps by
 * mOffset along the turn axis. Release animates the offset to a full page or back to zero, and
 * finishTurn then swaps the bitmaps or asks the loader to restore the old page. The loader must
 * exist and the view must have a size before any drawing or touch handling happens.
 */
package com.mirivel.wowo.android.ireader.widget.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;

/**
 * 阅读页面：显示 PageLoader 画好的当前页，并处理翻页手势。左右翻页（SLIDE 等）或上下翻页（SCROLL）时
 * 新页随手指滑入，松手后滑过六分之一即翻页，否则退回；NONE 直接切换。点击中间区域呼出菜单，点击两侧翻页。
 */
public class PageView extends View {
    /**
     * Duration of one turn or snap-back animation, in milliseconds.
     */
    private static final long ANIM_DURATION = 250;

    public interface TouchListener {
        /**
         * 按下时调用；返回 false 表示这次触摸只用来关闭菜单，不再翻页。
         */
        boolean onTouch();

        /**
         * 未移动就抬起时先交给它；返回 true 表示已处理。
         */
        boolean onClickUp(MotionEvent e);

        void center();

        void prePage();

        void nextPage();

        void cancel();
    }

    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    private PageMode mPageMode = PageMode.SLIDE;

    /**
     * Both buffers are created in onSizeChanged and swapped, never copied, when a turn completes.
     */
    private Bitmap mCurBitmap;
    private Bitmap mNextBitmap;

    /**
     * Smallest finger travel in pixels, on either axis, that turns a touch into a drag instead of
     * a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    /**
     * Set on ACTION_DOWN when the listener declines the touch; the rest of that gesture is then
     * dropped.
     */
    private boolean mIgnoreTouch;
    /**
     * 翻页方向：1 下一页，-1 上一页，0 没有在翻页。
     */
    private int mDirection;
    /**
     * Pixel shift of the current page along the turn axis; a forward turn moves it from 0 toward
     * -length, a backward one toward +length.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 取得（第一次时创建）这本书的页面加载器。
     */
    public PageLoader getPageLoader(CollBookBean collBook) {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this, collBook);
            // If the view is already laid out, the new loader is sized now; otherwise
            // onSizeChanged sizes it later.
            if (getWidth() > 0 && getHeight() > 0) {
                mPageLoader.prepareDisplay(getWidth(), getHeight());
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    void setPageMode(PageMode pageMode) {
        mPageMode = pageMode == null ? PageMode.SLIDE : pageMode;
    }

    private boolean isVertical() {
        return mPageMode == PageMode.SCROLL;
    }

    private int getTurnLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size, as during some layout passes, keeps the old buffers rather than creating
        // empty bitmaps.
        if (w <= 0 || h <= 0) return;
        // The buffers are recreated at the new size and their old content is lost, so the loader
        // has to redraw after prepareDisplay.
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    /**
     * 重画当前页；翻页动画进行中不打断。
     */
    void drawCurPage() {
        // Skipped during a turn so the bitmaps shown by onDraw are not overwritten mid-animation.
        if (mPageLoader == null || mCurBitmap == null || mDirection != 0) return;
        mPageLoader.drawPage(mCurBitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurBitmap == null) return;
        if (mDirection == 0) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            return;
        }
        int length = getTurnLength();
        float curOffset = mOffset;
        // The target page sits one page length beyond the current one, for example width 1080 with
        // a forward offset of -300 draws the next page at x = 780.
        float nextOffset = mDirection > 0 ? mOffset + length : mOffset - length;
        if (isVertical()) {
            canvas.drawBitmap(mCurBitmap, 0, curOffset, null);
            canvas.drawBitmap(mNextBitmap, 0, nextOffset, null);
        } else {
            canvas.drawBitmap(mCurBitmap, curOffset, 0, null);
            canvas.drawBitmap(mNextBitmap, nextOffset, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed but ignored until the loader and the bitmaps exist.
        if (mPageLoader == null || mCurBitmap == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null && mAnimator.isRunning()) {
                    // end() jumps the running turn to its final value, so the previous turn is
                    // settled before this gesture starts.
                    mAnimator.end();
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                mIgnoreTouch = mTouchListener != null && !mTouchListener.onTouch();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (mIgnoreTouch) return true;
                float delta = isVertical() ? event.getY() - mDownY : event.getX() - mDownX;
                if (!mMoved) {
                    // The slop test uses both axes in every mode, so a sideways drag also starts a
                    // vertical turn.
                    if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                        return true;
                    }
                    mMoved = true;
                    // Dragging left or up turns forward, any other direction turns back; if
                    // startTurn finds no page, mDirection stays 0 and the later moves do nothing.
                    startTurn(delta < 0 ? 1 : -1);
                }
                if (mDirection != 0) {
                    // The offset is clamped so the page cannot be dragged past its start the wrong
                    // way, for example a forward turn with the finger back right of the down point
                    // stays at 0.
                    mOffset = mDirection > 0 ? Math.min(0, delta) : Math.max(0, delta);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mIgnoreTouch) return true;
                if (!mMoved) {
                    onTap(event);
                } else if (mDirection != 0) {
                    // A turn completes once it has moved more than a sixth of the page, for
                    // example more than 180 px on a 1080 px width.
                    boolean complete = Math.abs(mOffset) > getTurnLength() / 6f;
                    animateTurn(complete);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != 0) {
                    animateTurn(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Unless the listener handles the tap, the turn axis is split in thirds: on 1080 px, up to 360
     * turns back, 360 to 720 exclusive opens the menu, from 720 turns forward. The prePage and
     * nextPage callbacks fire only if the turn actually started.
     */
    private void onTap(MotionEvent event) {
        if (mTouchListener != null && mTouchListener.onClickUp(event)) {
            return;
        }
        float pos = isVertical() ? event.getY() : event.getX();
        float length = getTurnLength();
        if (pos > length / 3f && pos < length * 2f / 3f) {
            if (mTouchListener != null) mTouchListener.center();
        } else if (pos <= length / 3f) {
            if (autoPrevPage() && mTouchListener != null) mTouchListener.prePage();
        } else {
            if (autoNextPage() && mTouchListener != null) mTouchListener.nextPage();
        }
    }

    /**
     * 开始向 direction 翻页：让加载器切到目标页并画到备用位图上；没有目标页时不翻。
     */
    private boolean startTurn(int direction) {
        // The loader moves to the target page first and draws it into mNextBitmap while mCurBitmap
        // still shows the old page.
        boolean ok = direction > 0 ? mPageLoader.next() : mPageLoader.prev();
        if (!ok) {
            mDirection = 0;
            return false;
        }
        mPageLoader.drawPage(mNextBitmap);
        mDirection = direction;
        mOffset = 0;
        return true;
    }

    boolean autoNextPage() {
        return autoTurn(1);
    }

    boolean autoPrevPage() {
        return autoTurn(-1);
    }

    /**
     * Returns false when the view is not ready or there is no page in that direction; otherwise it
     * runs a full animated turn.
     */
    private boolean autoTurn(int direction) {
        if (mPageLoader == null || mCurBitmap == null) return false;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        if (!startTurn(direction)) return false;
        animateTurn(true);
        return true;
    }

    private void animateTurn(final boolean complete) {
        // A completed turn ends at -length going forward and +length going back; a cancelled one
        // returns to 0.
        float target = complete ? (mDirection > 0 ? -getTurnLength() : getTurnLength()) : 0;
        if (mPageMode == PageMode.NONE) {
            finishTurn(complete);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Ensures finishTurn is run at most once per animation.
            private boolean mDone;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDone) return;
                mDone = true;
                finishTurn(complete);
            }
        });
        mAnimator.start();
    }

    private void finishTurn(boolean complete) {
        // Repeated calls after the turn has settled do nothing.
        if (mDirection == 0) return;
        mDirection = 0;
        mOffset = 0;
        if (complete) {
            // The drawn target becomes the current page by swapping references, so no redraw is
            // needed.
            Bitmap tmp = mCurBitmap;
            mCurBitmap = mNextBitmap;
            mNextBitmap = tmp;
            mPageLoader.pageChanged();
        } else {
            // On cancel the loader is told to go back to the page it left in startTurn.
            mPageLoader.pageCancel();
            if (mTouchListener != null) mTouchListener.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // cancel() still reports an animation end, so the end listener settles any turn in
            // progress.
            mAnimator.cancel();
        }
    }
}
