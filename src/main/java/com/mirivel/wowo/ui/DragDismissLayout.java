/*
 * A full-screen container that lets the user drag its single child in one set direction and fades
 * its own black background as the child moves. When the finger lifts, the child either snaps back
 * under a Scroller or animates off screen, and then the host Activity is finished.
 * onInterceptTouchEvent takes over a one-finger move once it passes the touch slop in the allowed
 * direction, and onTouchEvent then shifts the child's layout position. A snap-back clears
 * mTouchFinish so that touches are ignored, and computeScroll replays the Scroller until the child
 * is back at the origin. attachTo can wrap an Activity's existing window content in this layout at
 * runtime.
 */
package com.mirivel.wowo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.widget.TouchImageView;
import com.mirivel.wowo.util.DisplayUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DragDismissLayout extends ViewGroup {

    /**
     * Values for setScrollDirection. SCROLL_UP_BOTTOM allows vertical drags both ways, and
     * SCROLL_NONE matches no case when deciding whether to intercept.
     */
    public static final int SCROLL_NONE = -1;
    public static final int SCROLL_UP = 0;
    public static final int SCROLL_BOTTOM = 1;
    public static final int SCROLL_RIGHT = 2;
    public static final int SCROLL_UP_BOTTOM = 3;

    /**
     * These modes only retune resistance, duration and ratio in setMode, and MODE_NONE changes
     * nothing.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SCROLL_X = 1;
    public static final int MODE_SCROLL_Y = 2;

    @IntDef({SCROLL_UP, SCROLL_BOTTOM, SCROLL_RIGHT, SCROLL_UP_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollValue {

    }
    @IntDef({MODE_NONE, MODE_SCROLL_X, MODE_SCROLL_Y})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

    private static final String TAG = "DragDismissLayout";

    private static final int ALPHA = 1;

    private int touchSlop;//系统定义滑动最小距离

    /**
     * The fraction of the window height a vertical drag must reach for release to dismiss: with a
     * 2000 px window and 0.15 that is 300 px.
     */
    private float dragRatio = 0.15f;
    /**
     * Multiplies finger movement into child movement, so above 1 the child moves further than the
     * finger.
     */
    private float resistance = 0.75f;
    /**
     * Milliseconds used by both the snap-back and the dismiss animation.
     */
    private int animDuration = 220;

    /**
     * Drives only the snap-back, and its positions are read as offsets from 0 rather than as
     * screen coordinates.
     */
    private Scroller scroller;
    private View contentView;

    private int scrollDirection = SCROLL_UP;

    /**
     * Finished when the dismiss animation ends, and set either from the context in init or by
     * attachTo.
     */
    private Activity activity;

    /**
     * Screen size is read once at construction; the halves cap the fade calculations and set the
     * horizontal dismiss threshold.
     */
    private int windowHeight;
    private int windowWidth;
    private int halfWindowHeight;
    private int halfWindowWidth;

    private int lastY = 0;
    private int lastX = 0;

    private OnDragListen mOnDragListen;
    private OnCheckCanScrollListen mOnCheckCanScrollListen;

    /**
     * Height of the visible content, used by dismiss to work out how far the child must travel to
     * leave the screen.
     */
    private int contentViewHeight;
    private Handler mHandler = new Handler();
    /**
     * False while a snap-back runs, and both touch methods then defer to the superclass until it
     * becomes true again.
     */
    private boolean mTouchFinish = true;

    public DragDismissLayout(Context context) {
        super(context);
        init();
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragDismissLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The opaque black background is replaced with translucent black by adjustAlpha once dragging
     * starts.
     */
    private void init() {
        setBackgroundColor(0xFF000000);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        //系统认为滑动的最短距离，如果用户的实际距离大于此距离才算作有效的滑动
        touchSlop = configuration.getScaledTouchSlop();

        windowHeight = DisplayUtil.getScreenHeight(getContext());
        windowWidth = DisplayUtil.getScreenWidth(getContext());

        scroller = new Scroller(getContext());

        halfWindowHeight = windowHeight / 2;
        halfWindowWidth = windowWidth / 2;

        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Only the first child becomes contentView, and onLayout never lays out any other children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            throw new IllegalStateException("DragDismissLayout child count must be one!!");
        }
        contentView = getChildAt(0);
    }

    /**
     * A TouchImageView is first measured with spec 0 (UNSPECIFIED) to get its natural size, which
     * is then scaled to the screen width: a 1000x500 image on a 1080 px screen gives
     * contentViewHeight 1080*500/1000 = 540. The width check avoids a division by zero, and the
     * child is then measured again with this layout's own specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            return;
        }
        if (contentView instanceof TouchImageView) {
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            if (width != 0) {
                contentViewHeight = windowWidth * height / width;
            }
        }
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps the child's current left and top instead of placing it at 0,0, so a drag offset
     * survives a relayout. contentViewHeight falls back to the measured height only while it is
     * still 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView == null) {
            return;
        }
        int contentViewTop = contentView.getTop();
        int contentViewLeft = contentView.getLeft();
        contentView.layout(contentViewLeft, contentViewTop,
                contentViewLeft + contentView.getMeasuredWidth(),
                contentViewTop + contentView.getMeasuredHeight());
        if (contentViewHeight == 0) {
            contentViewHeight = contentView.getMeasuredHeight();
        }
    }

    /**
     * Only SCROLL_RIGHT and SCROLL_BOTTOM also switch the tuning mode, and other directions keep
     * whatever the mode was before.
     */
    public void setScrollDirection(int direction) {
        this.scrollDirection = direction;
        if (direction == SCROLL_RIGHT) {
            setMode(MODE_SCROLL_X);
        } else if (direction == SCROLL_BOTTOM) {
            setMode(MODE_SCROLL_Y);
        }
    }

    /**
     * The horizontal mode leaves dragRatio alone because a horizontal release is judged against
     * half the window width instead.
     */
    public void setMode(@Mode int mode) {
        switch (mode) {
            case MODE_SCROLL_X: {
                resistance = 1f;
                animDuration = 160;
            } break;
            case MODE_SCROLL_Y: {
                resistance = 1.1f;
                animDuration = 180;
                dragRatio = 0.4f;
            } break;
        }
    }

    /**
     * Raw screen coordinates of the down point; onTouchEvent moves them forward after each applied
     * move, so they then hold the previous move position.
     */
    private int actionDownY, actionDownX;

    //父容器是否拦截子控件的事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a snap-back, each event here posts another 500 ms timer that sets mTouchFinish to
        // true whatever the child's position. The down point is still recorded so a later move is
        // measured from it.
        if (!mTouchFinish) {
            mHandler.postDelayed(() -> mTouchFinish = true, 500);
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                actionDownY = (int) ev.getRawY();
                actionDownX = (int) ev.getRawX();
            }
            return super.onInterceptTouchEvent(ev);
        }
        // Gestures using more than one finger are never taken over here.
        if (ev.getPointerCount() == 1) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    actionDownY = (int) ev.getRawY();
                    actionDownX = (int) ev.getRawX();
                    lastY = 0;
                    lastX = 0;
                } return false;
                case MotionEvent.ACTION_MOVE: {
                    // Offsets from the down point, where a positive Y means the finger moved down.
                    int currentY = (int) (ev.getRawY() - actionDownY);
                    int currentX = (int) (ev.getRawX() - actionDownX);
                    // A listener returning false stops interception for this event, and a null
                    // listener allows it.
                    boolean canIntercept = mOnCheckCanScrollListen == null
                            || mOnCheckCanScrollListen.onDragCanScroll(ev);
                    if (canIntercept) {
                        switch (scrollDirection) {
                            case SCROLL_UP: {
                                // With a slop of 16 px, moving the finger up 20 px gives currentY
                                // -20, and 20 > 16 so the gesture is taken over.
                                if (-currentY > touchSlop) {
                                    return true;
                                }
                            } break;
                            case SCROLL_BOTTOM: {
                                if (currentY > touchSlop) {
                                    return true;
                                }
                            } break;
                            case SCROLL_RIGHT: {
                                // The move must be rightward beyond the slop and more horizontal
                                // than vertical, so a mostly vertical swipe stays with the child.
                                if (currentX > touchSlop && currentX > Math.abs(currentY)) {
                                    return true;
                                }
                            } break;
                            case SCROLL_UP_BOTTOM: {
                                if (Math.abs(currentY) > touchSlop) {
                                    return true;
                                }
                            }
                        }
                    }
                } break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchFinish) {
            return super.onTouchEvent(ev);
        }
        // Compares the unmasked action, so pointer actions that carry a pointer index match none
        // of these cases.
        switch (ev.getAction()) {
            // Returning true on down keeps the later events of this gesture coming to this view.
            case MotionEvent.ACTION_DOWN: {
                actionDownY = (int) ev.getRawY();
                actionDownX = (int) ev.getRawX();
                lastY = 0;
                lastX = 0;
            }   return true;
            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) ev.getRawY();
                int currentX = (int) ev.getRawX();
                // Per-event deltas, because the reference point is moved forward after each
                // applied move.
                int moveY = currentY - actionDownY;
                int moveX = currentX - actionDownX;
                int top = contentView.getTop();
                int bottom = contentView.getBottom();
                int left = contentView.getLeft();
                boolean canIntercept = mOnCheckCanScrollListen == null
                        || mOnCheckCanScrollListen.onDragCanScroll(ev);
                if (canIntercept) {
                    //向右滑动，大于零时，图片只能从中间往右拖动
                    if (scrollDirection == SCROLL_RIGHT && moveX < 0 && left <= 0) {
                        // Each guard drops a move back past the start in the wrong direction.
                        // Because the reference point is not moved forward, the skipped distance
                        // is added to the next move's delta.
                        break;
                    } else if (scrollDirection == SCROLL_UP  && moveY > 0 && top >= 0) {
                        break;
                    } else if (scrollDirection == SCROLL_BOTTOM  && moveY < 0 && top <= 0) {
                        break;
                    }
                    if (isScrollX()) {
                        int offsetLeft = (int) (moveX * resistance);
                        // A step that would put the left edge at 0 or beyond moves nothing this
                        // event: with left 10 and a step of -30 the child stays at 10.
                        if (left + offsetLeft <= 0) {
                            contentView.offsetLeftAndRight(0);
                        } else {
                            contentView.offsetLeftAndRight(offsetLeft);
                        }
                        // Uses left as it was read before this event's offset, so the fade follows
                        // the previous position.
                        computeAlphaByRight(left);
                    } else {
                        // The vertical path has no clamp, so with a resistance of 1.1 a 10 px move
                        // shifts the child 11 px (truncated to int) in either direction.
                        int offsetTop = (int) (moveY * resistance);
                        contentView.offsetTopAndBottom(offsetTop);
                        computeAlpha(top);
                    }
                    actionDownY = currentY;
                    actionDownX = currentX;
                }
            } break;
            // A horizontal drag dismisses at half the width, for example 540 px on a 1080 px
            // screen. A vertical drag dismisses at dragRatio of the height: 800 px on a 2000 px
            // window with 0.4.
            case MotionEvent.ACTION_UP: {
                int top = contentView.getTop();
                int left = contentView.getLeft();
                if (isScrollX()) {
                    if (Math.abs(left) >= halfWindowWidth) {
                        dismiss(false);
                    } else {
                        // Scrolls by the negative of the current offset so the child ends back at
                        // 0,0.
                        resetContentView(-left, -top, animDuration);
                    }
                } else {
                    if (Math.abs(top) >= windowHeight * dragRatio) {
                        dismiss(true);
                    } else {
                        resetContentView(-left, -top, animDuration);
                    }
                }
            } break;
            // A cancelled gesture always snaps back, whatever the distance dragged.
            case MotionEvent.ACTION_CANCEL: {
                int top = contentView.getTop();
                int left = contentView.getLeft();
                resetContentView(-left, -top, animDuration);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Tells the listener the drag ended without a dismissal and blocks touches until computeScroll
     * sees the child home. It resets lastX and lastY so the first frame's delta is measured from
     * 0, and invalidate makes the next frame call computeScroll.
     */
    private void resetContentView(int toX, int toY, int duration) {
        if (mOnDragListen != null) {
            mOnDragListen.onDragFinish(false);
        }
        mTouchFinish = false;
        lastY = 0;
        lastX = 0;
        scroller.startScroll(0, 0, toX, toY, duration);
        invalidate();
    }

    private boolean isScrollX() {
        return scrollDirection == SCROLL_RIGHT;
    }

    /**
     * Animates the translation from 0 on top of the dragged layout position, together with a
     * partial fade, and finishes the Activity when the animation ends. Vertically, with height
     * 2000, contentViewHeight 1000 and getY 300, the downward travel is 1000 + 500 - 300 = 1200.
     * Horizontally, getX 400 on a 1080 px screen gives 680, which brings the left edge to the
     * right edge of the screen.
     */
    private void dismiss(boolean scrollY) {
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        AnimatorSet animatorSet = null;
        int top = contentView.getTop();
        ObjectAnimator ty;
        if (scrollY) {
            if (top > 0) {
                ty = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0, contentViewHeight + (contentView.getHeight() - contentViewHeight) / 2 - contentView.getY());
            } else {
                ty = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0, -(contentViewHeight + (contentView.getHeight() - contentViewHeight) / 2 + contentView.getY()));
            }
        } else {
            ty = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0, windowWidth - contentView.getX());
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1, 0.8f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(ty, alpha);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_enter_nothing2);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Moves the decor view's first child into this layout and puts this layout in its place, so
     * the whole window content becomes draggable. contentView is set here directly because no
     * inflation takes place.
     */
    public void attachTo(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decorView.getChildAt(0);
        decorView.removeView(contentView);
        decorView.addView(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns false once the snap-back has ended, and control then moves to the re-enable
        // branch.
        if (scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();
            int currentX = scroller.getCurrX();
            // Scroller positions are cumulative from 0, so only the change since the last frame is
            // applied; lastX and lastY are reset on each down event and when a snap-back starts.
            int deltaY = currentY - lastY;
            int deltaX = currentX - lastX;
            if (isScrollX()) {
                contentView.offsetLeftAndRight(deltaX);
                computeAlphaByRight(contentView.getLeft());
            } else {
                contentView.offsetTopAndBottom(deltaY);
                computeAlpha(contentView.getTop());
            }
            lastY = currentY;
            lastX = currentX;
            invalidate();
        } else if (!mTouchFinish) {
            int top = contentView.getTop();
            int left = contentView.getLeft();
            if (!mTouchFinish && top == 0 && left == 0) {
                mHandler.postDelayed(() -> mTouchFinish = true, 50);
            }
        }
    }

    /**
     * Maps the distance from the origin onto an alpha from 1 to 0 across half the window height:
     * with a half height of 1000 px, a top of -250 gives (1000-250)/1000 = 0.75, and 1000 px or
     * more gives 0.
     */
    private float computeAlpha(int top) {
        top = top > 0 ? top : -top;
        top = top > halfWindowHeight ? halfWindowHeight : top;
        float alpha = (halfWindowHeight - top) * 1f / (halfWindowHeight * 1f);
        adjustAlpha(alpha);
        return alpha;
    }

    private void adjustAlpha(float alpha) {
        // A listener returning true keeps this layout's background as it is.
        boolean cancelChangeBg = mOnDragListen != null && mOnDragListen.onDragAlphaChange(this, alpha);
        if (!cancelChangeBg) {
            // Background alpha peaks at 140 of 255, so an alpha of 0.75 gives 105.
            setBackgroundColor(Color.argb((int) (140 * alpha), 0, 0, 0));
        }
    }

    /**
     * The distance is capped at half the width but divided by the full width, so the alpha stays
     * between 0.5 and 1: on a 1080 px screen, left 270 gives 0.75 and left 800 (capped to 540)
     * gives 0.5.
     */
    private float computeAlphaByRight(int left) {
        left = left > 0 ? left : -left;
        left = left > halfWindowWidth ? halfWindowWidth : left;
        float alpha = 1 - Math.min(1, left * 1f / (windowWidth * 1f));
        adjustAlpha(alpha);
        return alpha;
    }

    public float getDragRatio() {
        return dragRatio;
    }

    public void setDragRatio(float dragRatio) {
        this.dragRatio = dragRatio;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setOnDragListen(OnDragListen mOnDragListen) {
        this.mOnDragListen = mOnDragListen;
    }

    public OnCheckCanScrollListen getOnCheckCanScrollListen() {
        return mOnCheckCanScrollListen;
    }

    public void setOnCheckCanScrollListen(OnCheckCanScrollListen mOnCheckCanScrollListen) {
        this.mOnCheckCanScrollListen = mOnCheckCanScrollListen;
    }

    /**
     * onDragFinish is called with false when a snap-back starts.
     */
    public interface OnDragListen {
        boolean onDragAlphaChange(DragDismissLayout dragLayout, float alpha);

        void onDragFinish(boolean isFinish);
    }

    /**
     * Returning false blocks both interception and child movement for that event.
     */
    public interface OnCheckCanScrollListen {
        boolean onDragCanScroll(MotionEvent ev);
    }
}
