/*
 * A full-screen dialog that shows a poster cover image, drops in from above the screen with a
 * small bounce and slides back up when closed. show plays the 700ms entry; dismiss routes through
 * exitAnim, a 200ms slide upward, and the real Dialog dismiss runs only when that slide ends.
 * forceDismiss closes at once without animating. The exit icon stays hidden while either animation
 * runs. Tapping the cover closes the dialog and then opens the poster's web page.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.ui.dialog.BaseDialog;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.bangscreentools.BangScreenTools;
import com.mirivel.wowo.view.qrcode.WebActivity;

public class HotEventDialog extends BaseDialog implements View.OnClickListener{

    private final View mRootView;
    private View mExitIv;
    private final int mHeight;
    private ImageView mCoverIv;
    private boolean isDismiss;

    public HotEventDialog(Context context) {
        // Notched screens get the default theme (0) and a different window background; other
        // screens use the full-screen style.
        super(context, BangScreenTools.getBangScreenTools().getBangScreeValue()?
                0:R.style.Dialog_Fullscreen);
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_space_hot_event, null, false);
        // The screen height serves both as the content height and as the slide distance, so the
        // panel starts and ends fully off screen.
        mHeight = DisplayUtil.getScreenHeight(context);
        setContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeight));
        final Window window = getWindow();
        if (BangScreenTools.getBangScreenTools().getBangScreeValue()) {
            window.setBackgroundDrawableResource(R.color.translucent_allColor);
        } else {
            window.setBackgroundDrawableResource(R.color.nb_read_bar_translucent);
        }
        initView();
    }

    /**
     * Returns this for chaining; with a null bean the cover stays empty and has no click handler.
     */
    public HotEventDialog bindView(RequestManager requestManager, PosterActivityBean posterActivityBean){
        if (posterActivityBean == null){
            return this;
        }
        ImageLoaderUtil.displayImage(requestManager, posterActivityBean.getCoverUrl(), mCoverIv);
        mCoverIv.setOnClickListener(v -> {
            dismiss();
            // The web page is opened from the exit animation's end callback, so it starts only
            // after the dialog has closed.
            exitAnim(() ->{
                WebActivity.toNative(getContext(), posterActivityBean.getUrl(), false);
            });
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        isDismiss = false;
        int offset = DisplayUtil.dip2px(getContext(), 20);
        // The keyframes -mHeight, +20dp, -10dp, 0 start one screen above, overshoot 20dp down,
        // bounce 10dp back up and then settle.
        AnimationsUtil.translateY(mRootView, 700, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mExitIv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mExitIv.setVisibility(View.VISIBLE);
            }
        }, -mHeight, offset, -offset/2, 0);
    }

    @Override
    public void dismiss() {
        // Overriding dismiss makes every close path, including the platform's cancel that calls
        // dismiss, play the exit slide first.
        exitAnim(null);
    }

    public void forceDismiss(){
        super.dismiss();
    }

    private void exitAnim(Runnable animRun){
        AnimationsUtil.translateY(mRootView, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isDismiss = true;
                mExitIv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog's own dismiss, because this class's dismiss would start the exit
                // animation again.
                HotEventDialog.super.dismiss();
                if (animRun != null){
                    animRun.run();
                }
            }
        }, 0, -mHeight);
    }

    private void initView() {
        mExitIv = findViewById(R.id.exit_iv);
        mExitIv.setOnClickListener(this);
        mCoverIv = findViewById(R.id.cover_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit_iv:
                dismiss();
                break;
        }
    }
}
