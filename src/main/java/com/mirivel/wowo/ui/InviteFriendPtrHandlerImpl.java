/*
 * A pull-to-refresh header that inflates a layout holding one indicator image and turns
 * PtrFrameLayout callbacks into rotations of that image. While the user drags in the prepare
 * state, crossing the refresh offset plays a short 250 spin: forward when pulling past it,
 * backward when pushing back above it. When refresh begins, rotate keeps restarting a 1000-long
 * turn from each animation end for as long as canRotate stays true. Completion or reset clears the
 * flag, so the turn in progress finishes and no new one starts; reset also zeroes the rotation.
 */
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

public class InviteFriendPtrHandlerImpl extends LinearLayout implements PtrUIHandler {

    private String TAG = "WowoPtrHandlerImpl";

    private View mImg;

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mImg.setRotation(0);
        canRotate = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mImg.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        canRotate = true;
        rotate();
    }

    /**
     * Shared loop flag: set only by onUIRefreshBegin, cleared by completion and reset, and read at
     * the end of each turn.
     */
    boolean canRotate = false;

    private final LinearInterpolator mLinearInterpolator = new LinearInterpolator();

    /**
     * Chains itself through onAnimationEnd instead of repeating, so clearing canRotate stops the
     * spin cleanly after the current turn.
     */
    void rotate(){
        AnimationsUtil.rotate(mImg, 1000L, mLinearInterpolator, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(canRotate){
                    rotate();
                }
            }
        }, 0F, 360F);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        canRotate = false;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Only an actual crossing counts, for example with offset 100, last 105 and current 98, so
        // small moves on one side of the threshold do not replay the spin.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                AnimationsUtil.rotate(mImg, 250, null, 360F, 0F);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                AnimationsUtil.rotate(mImg, 250, null, 0F, 360F);
            }
        }
    }


    public InviteFriendPtrHandlerImpl(Context context) {
        this(context, null);
    }

    public InviteFriendPtrHandlerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.invite_friend_ptr_handler_layout, this, true);
        mImg = findViewById(R.id.ptr_indicator_iv);
    }

}
