/*
 * A pull-to-refresh header that implements the ptr library's PtrUIHandler and switches between
 * three view groups as the frame reports reset, prepare, refresh begin and refresh complete:
 * normal (a pull or release hint with an arrow), loading, and complete. Each constructor looks its
 * views up once, either from an inflated layout or from a supplied content view, and every
 * callback works through those fields. mType chooses between two sets of hint strings. After
 * updating itself, the header forwards those four lifecycle callbacks to an optional second
 * handler. A reset also notifies an OnEvent listener, and position changes flip the hint and
 * animate the arrow when the drag crosses the refresh offset.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.AnimationsUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class WowoPtrHandlerImpl extends LinearLayout implements PtrUIHandler {
    private String TAG = "WowoPtrHandlerImpl";
    private TextView mText;
    private View mImg;
    /**
     * Three sibling groups; every state callback shows exactly one of them and hides the other
     * two.
     */
    View mNormal_ll,mLoading_ll,mComplete_ll;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_RECOMMEND = 2;
    /**
     * TYPE_RECOMMEND selects the recommend variants of the hint strings; any other value selects
     * the plain pull and release strings.
     */
    private int mType = TYPE_REFRESH;
    /**
     * Receives reset, prepare, begin and complete only after this header has updated its own
     * views; position changes are not forwarded.
     */
    private PtrUIHandler mPtrUILister;

    public void setType(int type) {
       mType = type;
    }
    public void setPtrUILister(PtrUIHandler mPtrUILister) {
        this.mPtrUILister = mPtrUILister;
    }

    public WowoPtrHandlerImpl(Context context) {
        // Null attributes route through the attribute constructor to the default
        // wowo_ptr_handler_layout.
        this(context, (AttributeSet) null);
    }

    public WowoPtrHandlerImpl(Context context, View contentView){
        super(context);
        // The supplied view becomes child 0, which setBackgroundColor also paints, and all ids
        // below are looked up inside it, so it has to contain the views the callbacks use.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        mImg = contentView.findViewById(R.id.ptr_indicator_iv);
        mText = (TextView) contentView.findViewById(R.id.ptr_indicator_tv);
        mNormal_ll = contentView.findViewById(R.id.ptr_refresh_normal_ll);
        mLoading_ll = contentView.findViewById(R.id.ptr_refresh_loading_ll);
        mComplete_ll = contentView.findViewById(R.id.ptr_refresh_complete_ll);
    }

    public WowoPtrHandlerImpl(Context context, AttributeSet attrs) {
        this(context, attrs,R.layout.wowo_ptr_handler_layout);
    }

    public WowoPtrHandlerImpl(Context context, AttributeSet attrs,int layout) {
        super(context, attrs);
        // attachToRoot is true, so the layout's root becomes child 0 of this view before the id
        // lookups below run.
        LayoutInflater.from(context).inflate(layout, this, true);

        mImg = findViewById(R.id.ptr_indicator_iv);
        mText = (TextView) findViewById(R.id.ptr_indicator_tv);
        mNormal_ll = findViewById(R.id.ptr_refresh_normal_ll);
        mLoading_ll = findViewById(R.id.ptr_refresh_loading_ll);
        mComplete_ll = findViewById(R.id.ptr_refresh_complete_ll);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Also paints child 0, the inflated or supplied content, so the content carries the color
        // too.
        View view = getChildAt(0);
        if(view != null){
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mText.setText(getContext().getString(mType == TYPE_RECOMMEND?R.string.ptr_head_pull_recommend : R.string.ptr_head_pull));
        mNormal_ll.setVisibility(VISIBLE);
        mLoading_ll.setVisibility(GONE);
        mComplete_ll.setVisibility(GONE);
        // Returns the arrow to 0 degrees so the next pull starts from the orientation that the
        // 0-to-180 and 180-to-0 animations in onUIPositionChange expect.
        mImg.setRotation(0);
        // Only reset notifies OnEvent, and it does so before the forwarded handler runs.
        if(mOnevent != null){
            mOnevent.onRefreshNotify();
        }

        if(mPtrUILister != null){
            mPtrUILister.onUIReset(frame);
        }

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mText.setText(getContext().getString(mType == TYPE_RECOMMEND?R.string.ptr_head_pull_recommend : R.string.ptr_head_pull));
        mNormal_ll.setVisibility(VISIBLE);
        mLoading_ll.setVisibility(GONE);
        mComplete_ll.setVisibility(GONE);

        if(mPtrUILister != null){
            mPtrUILister.onUIRefreshPrepare(frame);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mLoading_ll.setVisibility(VISIBLE);
        mNormal_ll.setVisibility(GONE);
        mComplete_ll.setVisibility(GONE);

        if(mPtrUILister != null){
            mPtrUILister.onUIRefreshBegin(frame);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mNormal_ll.setVisibility(GONE);
        mLoading_ll.setVisibility(GONE);
        mComplete_ll.setVisibility(VISIBLE);

        if(mPtrUILister != null){
            mPtrUILister.onUIRefreshComplete(frame);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Reacts only on the move that crosses the offset. With offset 120, last 130 and current
        // 110, the drag fell back below it: pull hint, arrow 180 to 0. With last 110 and current
        // 125, the release branch runs. A current position exactly equal to the offset matches
        // neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mText.setText(getContext().getString(mType == TYPE_RECOMMEND?R.string.ptr_head_pull_recommend : R.string.ptr_head_pull));
                mNormal_ll.setVisibility(VISIBLE);
                mLoading_ll.setVisibility(GONE);
                mComplete_ll.setVisibility(GONE);

                AnimationsUtil.rotate(mImg,200,null,new float[]{180,0});
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mText.setText(getContext().getString(mType == TYPE_RECOMMEND?R.string.ptr_head_release_recommend : R.string.ptr_head_release));
                mNormal_ll.setVisibility(VISIBLE);
                mLoading_ll.setVisibility(GONE);
                mComplete_ll.setVisibility(GONE);

                AnimationsUtil.rotate(mImg,200,null,new float[]{0,180});
            }
        }

    }

    /**
     * Notified on every reset; null means no notification.
     */
    private OnEvent mOnevent;
    public void setOnevent(OnEvent onevent) {
        mOnevent = onevent;
    }

    public interface OnEvent{
        void onRefreshNotify();
    }
}
