/*
 * Draws a four-step selector: a rounded background bar, a fill from the left edge to the right
 * edge of the selected mark, and a thin tick inside each square mark. The marks are computed in
 * onLayout, so drawing, getCurrentRectF and contains only work after the first layout. setProgress
 * clamps to a mark index and reports to the OnProgressChange listener as interactive. The first
 * draw reports the starting index as non-interactive, but only if a listener is already set.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.DisplayUtil;

import java.util.ArrayList;

public class MarkProgressView extends AbsProgressView {
    /**
     * progress is used as an index from 0 to MARK_COUNT - 1 into mMarkRectF.
     */
    private static final int MARK_COUNT = 4;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<RectF> mMarkRectF = new XArrayList<>(MARK_COUNT);
    private final RectF mTempRectF = new RectF();
    private int padding;
    private float markWidth, markRectFSize;
    private OnProgressChange progressChangeEvent;

    /**
     * This constructor skips init, so padding, colors, max and the starting index keep their
     * defaults.
     */
    public MarkProgressView(Context context) {
        super(context);
    }

    public MarkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        padding = DisplayUtil.dip2px(getContext(), 4);
        markWidth = DisplayUtil.dip2px(getContext(), 1);
        mBgPaint.setColor(0xFFF5F5F5);
        mBgPaint.setStyle(Paint.Style.FILL);
        mMarkPaint.setColor(0xffffffff);
        mMarkPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFCDD00);
        mPaint.setStyle(Paint.Style.FILL);
        // Calls super.setMax because this class overrides setMax to ignore its argument.
        super.setMax(MARK_COUNT);
        initProgress();
    }

    private void initProgress(){
        // Starts on the second mark (index 1). The field is written directly, so no listener is
        // called.
        progress = 1;
        invalidate();
    }

    public int getPadding() {
        return padding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        configSize();
    }

    private void configSize() {
        //标记为正方形, 边长取绘制区域高度
        markRectFSize = getDrawHeight();
        // Squares take the drawing height as side, and the leftover width is split into three
        // gaps. Example: drawing area 184 by 24 gives space (184 - 96) / 3 ≈ 29.3, so the last
        // mark ends exactly at the right edge of the drawing area.
        float space = (getDrawWidth() - markRectFSize * MARK_COUNT) / (MARK_COUNT - 1);
        // Cleared first so repeated layouts do not append extra marks.
        mMarkRectF.clear();
        float l,t,r,b;
        for(int i = 0; i < MARK_COUNT; i++){
            l = i * (space + markRectFSize) + padding;
            t = padding;
            r = l + markRectFSize;
            b = t + markRectFSize;
            mMarkRectF.add(new RectF(l,t,r,b));
        }
    }

    private int getDrawWidth() {
        return getWidth() - padding * 2;
    }

    private int getDrawHeight() {
        return getHeight() - padding * 2;
    }

    @Override
    public void setProgress(int progress) {
        // Example: -2 becomes 0 and 7 becomes 3. The listener receives the clamped value and is
        // called even when the index has not changed.
        super.setProgress(Math.min(MARK_COUNT - 1, Math.max(0, progress)));
        if(progressChangeEvent != null){
            progressChangeEvent.onProgress(true, (int) this.progress);
        }
    }

    public int getProgress(){
        return (int) this.progress;
    }

    /**
     * Ignored, so the maximum stays MARK_COUNT; setPercent below is ignored too.
     */
    @Deprecated
    @Override
    public void setMax(int max) { }

    @Deprecated
    @Override
    public void setPercent(float percent) { }

    @Override
    protected void onDrawProgress(float progress, Canvas canvas, Paint paint) {
        // A radius of half the drawing height gives the bars fully rounded ends.
        float rx = getDrawHeight() / 2f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(padding, padding, getDrawWidth() + padding, getDrawHeight() + padding,
                    rx, rx, mBgPaint);
        }else{
            canvas.drawRect(padding, padding, getDrawWidth() + padding, getDrawHeight() + padding, mBgPaint);
        }
        // The fill ends at the selected square's right edge, so the whole selected mark is
        // covered.
        float end = mMarkRectF.get((int) this.progress).right;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(padding, padding, end, getDrawHeight() + padding,
                    rx, rx, paint);
        }else{
            canvas.drawRect(padding, padding, end, getDrawHeight() + padding, paint);
        }
        for(RectF rectF : mMarkRectF){
            mTempRectF.set(rectF);
            // Example: a 24px square with a 3px markWidth is inset 10.5px on each side and 6px top
            // and bottom, leaving a 3 by 12 tick in the middle.
            mTempRectF.inset((rectF.width() - markWidth) / 2, rectF.height() / 4);
            canvas.drawRect(mTempRectF, mMarkPaint);
        }
        // The non-interactive report happens on the first draw only.
        if(!initRefresh){
            initRefresh = true;
            if(progressChangeEvent != null){
                progressChangeEvent.onProgress(false, (int) this.progress);
            }
        }
    }

    private boolean initRefresh = false;

    /**
     * @param x x坐标(绝对位置)
     * @return 点击在哪个rectF中
     */
    public int contains(int x) {
        // x is in this view's coordinates and both edges count. The first matching mark wins, and
        // a point in a gap or outside all marks gives -1.
        for(int i = 0; i < mMarkRectF.size(); i++){
            RectF rectF = mMarkRectF.get(i);
            if(x >= rectF.left && x <= rectF.right){
                return i;
            }
        }
        return -1;
    }

    /**
     * @param x 点击位置x坐标
     *          计算x坐标前后多少距离
     * @return 返回在哪个模块
     */
    public int contains2(int x) {
        // Allows 15dp of tolerance: it tries x, then x - off, then x + off, and returns the first
        // mark hit.
        int off = DisplayUtil.dip2px(getContext(), 15);
        int left = x - off;
        contains(left);
        int[] cacs = new int[]{x, left, x + off};
        int index;
        for(int cac : cacs){
            index = contains(cac);
            if(index != -1){
                return index;
            }
        }
        return -1;
    }

    public RectF getCurrentRectF() {
        return mMarkRectF.get((int) this.progress);
    }

    public void setProgressChangeEvent(OnProgressChange event){
        this.progressChangeEvent = event;
    }

    /**
     * intr is true for calls from setProgress and false for the first-draw report.
     */
    public interface OnProgressChange{
        /**
         * @param intr 是否交互
         * @param progress 当前进度
         */
        void onProgress(boolean intr, int progress);
    }
}
