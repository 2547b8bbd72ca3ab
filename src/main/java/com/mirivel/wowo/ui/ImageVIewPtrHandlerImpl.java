package com.mirivel.wowo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.AnimationsUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header made of a single image: it turns with the pull and spins while the
 * refresh runs. Each callback is passed on to mPtrUILister when one is set.
 */
public class ImageVIewPtrHandlerImpl extends LinearLayout implements PtrUIHandler {

    private View mImg;
    private PtrUIHandler mPtrUILister;
    private boolean canRotate = false;
    private final LinearInterpolator mLinearInterpolator = new LinearInterpolator();

    public ImageVIewPtrHandlerImpl(Context context) {
        this(context, null);
    }

    public ImageVIewPtrHandlerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feata_image_ptr_handler_layout, this, true);
        mImg = findViewById(R.id.ptr_indicator_iv);
    }

    public void setPtrUILister(PtrUIHandler ptrUILister) {
        this.mPtrUILister = ptrUILister;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        canRotate = false;
        mImg.setRotation(0);
        if (mPtrUILister != null) {
            mPtrUILister.onUIReset(frame);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mImg.setVisibility(VISIBLE);
        if (mPtrUILister != null) {
            mPtrUILister.onUIRefreshPrepare(frame);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        canRotate = true;
        rotate();
        if (mPtrUILister != null) {
            mPtrUILister.onUIRefreshBegin(frame);
        }
    }

    /**
     * One turn per second, started again at its end for as long as the refresh runs.
     */
    private void rotate() {
        AnimationsUtil.rotate(mImg, 1000L, mLinearInterpolator, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (canRotate) {
                    rotate();
                }
            }
        }, 0F, 360F);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        canRotate = false;
        if (mPtrUILister != null) {
            mPtrUILister.onUIRefreshComplete(frame);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (!canRotate) {
            // While pulling, the image turns with the distance pulled, a full turn at the refresh
            // offset.
            int offsetToRefresh = ptrIndicator.getOffsetToRefresh();
            if (offsetToRefresh > 0) {
                mImg.setRotation(360F * ptrIndicator.getCurrentPosY() / offsetToRefresh);
            }
        }
        if (mPtrUILister != null) {
            mPtrUILister.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        }
    }
}
