/*
 * Shows an image through a matrix that first fits it inside the view, centered, and then applies a
 * zoom factor kept in mZoom. Pinch and double tap both go through zoomBy, which clamps the zoom
 * and scales about the touch point, after which fixTranslation keeps the image centered or edge to
 * edge. Drags move the image only while it is zoomed in. A new drawable, a size change, or a
 * minimum raised above the current zoom resets the matrix to the fitted state. While zoomed, the
 * view asks its parent not to intercept touches.
 */
package com.mirivel.wowo.libaray.photopicker.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片。图片先按宽高适配居中，缩放倍数相对于该适配大小，
 * 介于 minZoom 与 maxZoom 之间；单击仍按普通点击处理。
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    /**
     * One matrix changed in place by every gesture; setImageMatrix follows each change so the view
     * redraws with it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * The fitted size times this is the smallest allowed display size; resetMatrix starts each
     * image at this zoom.
     */
    private float mMinZoom = 1f;
    private float mZoom = 1f;
    /**
     * Scale that fits the drawable in the view, which mZoom multiplies; a 2000x1000 image in a
     * 1000x1000 view gets min(0.5, 1) = 0.5.
     */
    private float mBaseScale = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports the taps, scrolls and double taps that follow only if
                // down returns true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent consumes every event, so click listeners are reached only through
                // this call.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, goes back to the minimum; otherwise to at least 2 and at least
                // twice the minimum, capped at 4. A minimum of 1 gives 2; a minimum of 2.5 gives
                // min(4, 5) = 4.
                float target = isScale() ? mMinZoom : Math.min(MAX_ZOOM, Math.max(mMinZoom * 2, 2f));
                zoomBy(target / mZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags do nothing while the image is not zoomed in.
                if (!isScale()) return false;
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        // Raising the minimum above the current zoom snaps back to the fitted state; lowering it
        // keeps the current matrix.
        mMinZoom = minZoom;
        if (mZoom < minZoom) {
            resetMatrix();
        }
    }

    /**
     * 当前是否被放大（大于最小倍数），放大时由本控件处理拖动。
     */
    public boolean isScale() {
        // The 0.01 margin absorbs float rounding from repeated scale factors, so zooming back to
        // the minimum counts as not zoomed.
        return mZoom > mMinZoom + 0.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super runs first so that getDrawable in resetMatrix sees the new image.
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Re-requested on every event while zoomed, because a ViewGroup clears this flag at the
        // start and end of each gesture.
        if (isScale() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes, so this view receives the whole gesture even when neither detector acts
        // on it.
        return true;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // Before layout, or without a drawable of known size, there is nothing to fit; the reset
        // then happens later from onSizeChanged or setImageDrawable.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        mBaseScale = Math.min(vw / dw, vh / dh);
        mZoom = mMinZoom;
        float scale = mBaseScale * mZoom;
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Centers the scaled image: a 2000x1000 image at scale 0.5 in a 1000x1000 view is 1000x500
        // and is moved down by 250.
        mMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is recomputed so the matrix scales only by what the clamp allows; at zoom 3.5
        // a pinch factor of 2 becomes 4 / 3.5 ≈ 1.14.
        float target = Math.max(mMinZoom, Math.min(MAX_ZOOM, mZoom * factor));
        factor = target / mZoom;
        mZoom = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白。
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) return;
        // Maps the drawable bounds through the current matrix to find where the image now lies in
        // the view.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        int vw = getWidth(), vh = getHeight();
        if (rect.width() <= vw) {
            // Centering is applied on every scroll in a direction where the image fits, so an
            // image narrower than the view cannot be dragged sideways.
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
