/*
 * Animates RecyclerView item additions and removals. A removal fades the item view to transparent
 * over 500 ms, using the interpolator and the per-holder start delay. An addition first hides the
 * view, then plays the anim_loop_reply_add view animation for 700 ms. The add path passes the
 * legacy Animation callbacks on to the superclass's default add listener, so that listener still
 * gets start and end notices for the holder.
 */
package com.mirivel.wowo.android.timechine.utils.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;

public class ReplyLoopAnimator extends BaseItemAnimator {

    static private final String TAG = "ReplyLoopAnimator";

    public  ReplyLoopAnimator() {
    }

    public  ReplyLoopAnimator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }


    @Override protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .alpha(0)
                .setDuration(500)
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Alpha 0 keeps the new item invisible until its add animation starts.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        Animation animation = AnimationUtils.loadAnimation(MeiApplication.getContext(), R.anim.anim_loop_reply_add);
        animation.setDuration(700);
        animation.setAnimationListener(new Animation.AnimationListener() {

            // One wrapped listener per started animation, bound to this holder.
            BaseItemAnimator.DefaultAddVpaListener notify = new BaseItemAnimator.DefaultAddVpaListener(holder);

            @Override
            public void onAnimationStart(Animation animation) {
                notify.onAnimationStart(holder.itemView);
                // Restores full opacity at the start; otherwise the alpha of 0 set in
                // preAnimateAddImpl would remain under the running animation.
                ViewCompat.setAlpha(holder.itemView, 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notify.onAnimationEnd(holder.itemView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        holder.itemView.startAnimation(animation);
    }

    @Override
    public long getRemoveDuration() {
        return 800;
    }
}
