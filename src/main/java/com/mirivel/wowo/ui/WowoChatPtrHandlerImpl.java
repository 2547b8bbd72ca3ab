/*
 * Header view for a pull-to-refresh PtrFrameLayout: it inflates its own layout into itself and
 * keeps the loading container found there. Every PtrUIHandler callback has an empty body, so
 * reset, prepare, refresh begin, completion and pull movement leave the header's content
 * unchanged.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class WowoChatPtrHandlerImpl extends LinearLayout implements PtrUIHandler {
    private String TAG = "WowoChatPtrHandlerImpl";
    View mLoading_ll;
    public WowoChatPtrHandlerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.wowo_chat_ptr_handler_layout, this, true);
        // This is looked up after inflation, since the view exists only once the layout is
        // attached to this container.
        mLoading_ll = findViewById(R.id.ptr_refresh_loading_ll);
    }
    public WowoChatPtrHandlerImpl(Context context) {
        this(context, null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
