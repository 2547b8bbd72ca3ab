/*
 * A card that can be dragged out as a floating copy and dropped on the listener's add view. On
 * ACTION_DOWN, when OnEvent.canMove allows it, a 200 ms long-press runnable is posted. When it
 * fires, it snapshots the card into mDragBitmap and adds a half-size ImageView to a WindowManager
 * window at the finger. dispatchTouchEvent routes each move: one that leans horizontal cancels the
 * long press, and the rest go to onTouch. onTouch moves the overlay, scales the add view by finger
 * height and, on ACTION_UP, either removes the card with an animation that ends in OnEvent.onMove
 * or drops the overlay. isDrag, mDragImageView and mWindowLayoutParams carry the drag state
 * between these steps.
 */
package com.mirivel.wowo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;

public class TinderCardView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "TinderCardView";

    /**
     * Set true when a removal animation starts; in this class only setOnChange clears it.
     */
    private boolean mOnChange = false;
    /**
     * The card's own X and Y, captured on each layout; resetCard animates back to them and
     * getBottomX returns initX.
     */
    private int initX;
    private int initY;
    private int screenHeight;
    /**
     * Drop line in the same units as the screen height: a 1920 px screen gives about 1120. A touch
     * below it counts as over the drop zone, and the add view reaches full scale at it.
     */
    private float bottomBoundary;
    private OnEvent listener;
    /**
     * canMove gates the long press and the add-view scaling, canRemoveCard gates removal on drop,
     * onMove receives the dragged view after the removal animation, and getAddView supplies the
     * drop target. When getAddView returns null, the horizontal drop test and the scaling are
     * skipped. Calls from this class pass null for the bean.
     */
    public interface OnEvent{
        boolean canMove(PosterBean bean, int position);
        void onMove(PosterBean bean, int position, View dragView);
        boolean canRemoveCard(PosterBean bean, int position);
        void reLoad(int position);

        View getAddView();
    }

    private int position;

    /**
     * 是否可以拖动，否则立即对传递事件进行处理
     */
    private boolean isDrag = false;
    private Bitmap mDragBitmap;
    /**
     * 实现触屏拖动效果的View，继承ImageView
     */
    private ImageView mDragImageView;
    /**
     * 扩展窗口
     */
    private WindowManager mWindowManager;
    /**
     * 为扩展窗口提供参数
     */
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * 系统状态栏的高度
     */
    private int mStatusHeight;

    public boolean isOnChange() {
        return mOnChange;
    }

    public void setOnChange(boolean onChange) {
        mOnChange = onChange;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TinderCardView(Context context) {
        this(context, null);
    }

    public TinderCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TinderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Skipped in the layout editor, so there the card has no touch listener and a zero
        // boundary.
        if (!this.isInEditMode()) {
            this.screenHeight =  DisplayUtil.getScreenHeight(context);
            this.bottomBoundary = this.screenHeight * 0.58333331f;
            setOnTouchListener(this);
        }
        mStatusHeight = DisplayUtil.getStatusBarHeight(context);// 获取状态栏高度
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获取WindowManager

    }

    private float downX, downY;

    /**
     * 移动事件
     */
    private float newX, newY, dX, dY;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read after super.onLayout so the values reflect the new position.
        super.onLayout(changed, l, t, r, b);
        this.initX = (int) getX();
        this.initY = (int) getY();
    }

    /**
     * 返回触摸事件动作的名称
     */
    public static String formatMotionEventAction(MotionEvent event) {
        // Uses getAction rather than getActionMasked, so pointer actions, and any action carrying
        // a pointer index, return "unKnow".
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "    ACTION_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "    ACTION_MOVE";
            case MotionEvent.ACTION_UP:
                return "      ACTION_UP";
            case MotionEvent.ACTION_CANCEL:
                return "  ACTION_CANCEL";
            default:
                return "unKnow";
        }
    }

    private int mDownX, mDownY;
    private int moveX, moveY;
    private static final int DURATIONTIME = 200;

    /**
     * ACTION_DOWN clears isScrollX. Once it is set, every later MOVE in the gesture goes to onTouch and
     * returns true here without reaching super.dispatchTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // mDownX and mDownY follow the latest finger point, so a long press that fires
                // after some movement places the overlay where the finger is at that moment.
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                newX = event.getX();
                newY = event.getY();
                // Distances from the ACTION_DOWN point; onTouch also reads dY for its 60 px
                // vertical test.
                dX = newX - downX;
                dY = newY - downY;

                float x = Math.abs(dX);
                float y = Math.abs(dY);
                // 立即响应滚动，不再继续等待判断是否为长按
                if (isScrollX){
                    onTouch(this, event);
                    return true;
                }else {
                    // Example: dX 12 and dY 5 give 7, so the gesture is marked horizontal, the
                    // long press is cancelled and this one MOVE falls through to super; dX 3 and
                    // dY 3 give 0, so the move goes to onTouch.
                    if (x - y >=1) {
                        isScrollX = true;
                        LogUtils.v(TAG, "x方向移动");
                        mHandler.removeCallbacks(mLongClickRunnable);
                        isScrollX = true;
                    } else {
                        onTouch(this, event);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY(); //getRawY()系统包括statusBar高度。
                onLongClick = false;
                // rawY - y and rawX - x are the card's offsets on screen; updateWindowLayoutParams
                // adds mOffset2Left to turn a touch X into a screen X.
                mOffset2Top = (int) (event.getRawY() - mDownY);//系统包括statusBar高度。
                mOffset2Left = (int) (event.getRawX() - mDownX);
                downX = event.getX();
                downY = event.getY();
                isScrollX = false;
                maxMove = 0;
                // isDrag turns true at once, but onTouch treats the gesture as a drag only after
                // the runnable has created mDragImageView.
                if (listener != null && listener.canMove(null, position)) {
                    isDrag = true;
                    mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //移除runnable
                mHandler.removeCallbacks(mLongClickRunnable);
                draged = false;
                // Only a gesture whose long press produced an overlay is finished by onTouch; any
                // other release reaches super.dispatchTouchEvent.
                if (isDrag && mDragImageView != null) {
                    onTouch(this, event);
                    return true;
                }
                break;

        }
        return super.dispatchTouchEvent(event);
    }

    private static final long CLICK_EVENT_MILLS = 90;

    private long touchDown = 0;
    private float maxMove = 0;

    public void bind() {
    }

    /**
     * 立即拖动
     */
    public void setOnLongClick() {
        onLongClick = true;
    }

    /**
     * 长按响应的时间
     */
    private long dragResponseMS = 200;

    /**
     * Posts mLongClickRunnable on the looper of the constructing thread; the removeCallbacks calls
     * on a horizontal MOVE, UP and CANCEL cancel it.
     */
    private Handler mHandler = new Handler();
    private int mDragInitX, mDragInitY;//移动控件初始位置

    /**
     * 是否已经长按拖动了子View
     */
    boolean draged = false;

    private int mPoint2ItemTop;
    private int mPoint2ItemLeft;
    /**
     * 手指点击位置距离当前Item顶边距的距离
     */
    private int mOffset2Top;
    /**
     * 手指点击位置距离当前Item左边距的距离
     */
    private int mOffset2Left;

    /**
     * 是否是x轴方向滚动
     */
    boolean isScrollX = false;
    boolean isScrollXTest = false;
    /**
     * 是否长按拖动效果
     */
    private boolean onLongClick = false;

    /**
     * 长按的Runnable
     */
    private Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            isDrag = true;
            // The snapshot is taken once and reused on later long presses as long as the bitmap is
            // not recycled; Bitmap.createBitmap copies the cache so that it can be destroyed right
            // after.
            if (mDragBitmap == null || mDragBitmap.isRecycled()) {
                setDrawingCacheEnabled(true);
                mDragBitmap = Bitmap.createBitmap(getDrawingCache());// 根据cache创建一个新的bitmap对象
                destroyDrawingCache();
            }
            createDragImage(mDragBitmap, mDownX, mDownY);// 根据bitmap创建一个可以随拖动更改位置的View
        }
    };

    /**
     * 创建移动的ImageView控件
     */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        LogUtils.v(TAG, "createDragImage 创建拖动的镜像");
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // left and top hold half the card's width and height and become the overlay's size.
        int left = getWidth() / 2;
        int top = getHeight() / 2;
        updateWindowLayoutParams(downX, downY);
        mDragInitX = downX;
        mDragInitY = downY;
        mWindowLayoutParams.width = left;
        mWindowLayoutParams.height = top;
        // The overlay takes neither focus nor touches, so the gesture keeps arriving at this card
        // while the copy follows it.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 不需要获取焦点, 不接受触摸事件
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);

        mWindowManager.addView(mDragImageView, mWindowLayoutParams); //将mDragImageView设置显示在屏幕上
    }

    /**
     * 更新窗口的位置
     *
     * @param x 左边距
     * @param y 顶边距
     */
    private void updateWindowLayoutParams(int x, int y) {
        // Example: a touch at (100, 300) with mOffset2Left 20, a status bar of 60 and a card 800
        // high gives x 120 and y 340.
        mWindowLayoutParams.x = x + mOffset2Left;
        mWindowLayoutParams.y = y - mStatusHeight + getHeight() / 8;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dragging starts only once the long press has built mDragImageView; before that, a move
        // falls through to the tests below.
        if (isDrag && mDragImageView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();

                    onDragItem(moveX, moveY);
                    isBeyondBottomBoundary(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    if (isBeyondBottomBoundary(moveX, moveY)) {
                        removeDragCard();
                    } else{
                        resetDragCard();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onStopDrag();
                    break;
            }
            return true;// 拖动item时不响应其他触屏操作
        }
        // y轴方向移动超过60时消费事件
        if (Math.abs(dY) > 60){
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onStopDrag() {
        draged = false;
        isDrag = false;
        removeDragImage();
    }


    /**
     * 移除拖动的视图
     */
    private void removeDragImage() {
        LogUtils.v(TAG, "removeDragImage 移除镜像");
        if (mDragImageView != null) {
            // Nulling the field ends the drag for onTouch and dispatchTouchEvent, which both
            // require a non-null overlay.
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }

    /**
     * 判断是否触碰到底部髙度
     */
    private boolean isBeyondBottomBoundary(int x, int y) {
        // The horizontal test uses the overlay's centre: with the add view at screen x 400 and 200
        // wide, and a padding of 30 from DisplayUtil.dip2px, centres from 370 to 630 pass. The y
        // passed in is the touch Y inside the card, compared with bottomBoundary.
        int without = mWindowLayoutParams.x + mWindowLayoutParams.width / 2;
        boolean isXInBounds = true;
        if (listener == null || listener.getAddView() == null) {
        } else {
            View view = listener.getAddView();
            int[] location = new int[2];
            int padding = DisplayUtil.dip2px(getContext(), 10);
            view.getLocationOnScreen(location);
            int maxX = (location[0] + view.getWidth()) + padding;
            int minX = location[0] - padding;
            isXInBounds = minX <= without && maxX >= without;
        }
        return isXInBounds && y > bottomBoundary;
    }

    private void scaleAddView(int y) {
        if (listener != null && listener.getAddView() != null) {
            View addView = listener.getAddView();
            // 1.3 × y / bottomBoundary, clamped to 1..1.3: with a boundary of 1120, y 560 gives 1,
            // y 1000 gives about 1.16, and y 1400 is capped at 1.3.
            float scale = Math.min(1.3f, 1.3f * (y/bottomBoundary));
            scale = Math.max(1f, scale);
            addView.setScaleX(scale);
            addView.setScaleY(scale);
        }
    }
    private void reSetAddView() {
        if (listener != null && listener.getAddView() != null) {
            View addView = listener.getAddView();
            // Sets the scale back to 1 at once, unlike the 200 ms animation in resetDragCard.
            addView.setScaleX(1);
            addView.setScaleY(1);
        }
    }

    private void onDragItem(int moveX, int moveY) {
        updateWindowLayoutParams(moveX, moveY);
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
        if (listener != null && listener.canMove(null, position)) {
            scaleAddView(moveY);
        }
    }

    private void resetDragCard() {
        // The overlay goes first; the add view is then animated from its current scale back to 1
        // over 200 ms if it was enlarged.
        onStopDrag();
        if (listener == null){
            return;
        }
        if (listener.getAddView() != null){
            float scaleX = listener.getAddView().getScaleX();
            if (scaleX != 1){
                AnimationsUtil.scale(listener.getAddView(), 200, null,  scaleX, 1);
            }
        }
    }

    private void removeDragCard() {
        if (listener != null && listener.canRemoveCard(null, position)) {
            mOnChange = true;

            // x轴位移
            int translationX = (DisplayUtil.getScreenWidth(getContext()) / 2)
                - (mWindowLayoutParams.x + mWindowLayoutParams.width / 2);
            // translationX is half the screen width minus the overlay's centre: a width of 1080
            // and a centre of 270 give 270. The ImageView animates to that x and to y 0 inside its
            // own window while it shrinks to 0.3.
            mDragImageView.animate()
                .x(translationX)
                .y(0)
                .scaleX(0.3f)
                .scaleY(0.3f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(DURATIONTIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null && listener.getAddView() == null) {
                            // onMove must run before onStopDrag, because onStopDrag removes the
                            // overlay and nulls mDragImageView.
                            listener.onMove(null, position, mDragImageView);
                            onStopDrag();
                        } else if (listener != null){
                            // With an add view present, the overlay fades out while the add view
                            // scales back to 1, and onMove follows only when that scale animation
                            // ends.
                            AnimationsUtil.scale(listener.getAddView(), DURATIONTIME, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    AnimationsUtil.alpha(mDragImageView, DURATIONTIME, null,  1, 0);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    listener.onMove(null, position, mDragImageView);
                                    onStopDrag();
                                }
                            }, listener.getAddView().getScaleX(),  1);
                        }
                    }
                });
        }else {
            onStopDrag();
        }
    }
    private void scaleAddView(View view) {
        if (listener != null && listener.getAddView() != null) {
            View addView = listener.getAddView();
            // Same clamp as scaleAddView(int), measured at the vertical centre of the view.
            float scale = Math.min(1.3f, 1.3f * ((view.getY() + view.getHeight()/2)/bottomBoundary));
            scale = Math.max(1f, scale);
            addView.setScaleX(scale);
            addView.setScaleY(scale);
        }
    }
    private boolean isBeyondBottomBoundary(View view) {
        return (view.getY() + view.getHeight()/2) > bottomBoundary;
    }

    /**
     * 获取该View销毁后存放点位置的x
     *
     * @return x
     */
    public int getBottomX(View view) {
        int w = initX;
        return w;
    }
    /**
     * 获取该View销毁后存放点位置的y
     */
    public int getBottomY(View view) {
        // Screen height minus DisplayUtil.dip2px(150) minus half the view's height; for example
        // 1920 - 450 - 200 = 1270 for a view 400 high when dip2px returns 450.
        int h = screenHeight;
        h -= DisplayUtil.dip2px(getContext(), 150);
        h -= (view.getHeight()/2);
        return h;
    }

    /**
     * 移动View
     *
     * @param view 移动的View
     */
    private void removeCard(final View view) {
        if (listener != null && listener.canRemoveCard(null, position)) {
            mOnChange = true;
            // Moves the view to getBottomX and getBottomY at 0.2 scale; when that ends, the add
            // view scales back to 1 over 400 ms while the view fades over 250 ms, and onMove runs
            // when the scale ends.
            view.animate()
                    .x(getBottomX(view))
                    .y(getBottomY(view))
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null){
                                AnimationsUtil.scale(listener.getAddView(), 400, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        AnimationsUtil.alpha(view, 250, null,  1, 0);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        listener.onMove(null, position, view);
                                    }
                                }, listener.getAddView().getScaleX(),  1);
                            }
                        }
                    });
        }else {
            resetCard(view);
        }
    }

    private void resetCard(View view) {
        // The overshoot interpolator lets the card spring past initX and initY before it settles.
        view.animate()
            .x(initX)
            .y(initY)
            .scaleX(1)
            .scaleY(1)
            .rotation(0)
            .setInterpolator(new OvershootInterpolator())
            .setDuration(200);
        if (listener == null){
            return;
        }
        if (listener.getAddView() != null){
            float scaleX = listener.getAddView().getScaleX();
            if (scaleX != 1){
                AnimationsUtil.scale(listener.getAddView(), 200, null,  scaleX, 1);
            }
        }
    }

    public void setOnEvent(OnEvent onEvent){
        listener = onEvent;
    }
}
