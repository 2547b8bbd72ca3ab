/*
 * Timer task that plays out a fling on WheelView. Each run is one tick: it moves totalScrollY by
 * the current velocity, brings the velocity 20 closer to zero and posts MSG_INVALIDATE. On a wheel
 * that does not loop, reaching either end clamps the scroll and reverses the velocity.
 */
package com.mirivel.wowo.ui.pickview;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet set the starting velocity.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    float currentVelocity;

    @Override
    public final void run() {

        if (currentVelocity == Integer.MAX_VALUE) {
            // The fling speed is capped at 2000 in either direction; e.g. -3500 starts at -2000,
            // which then takes 99 ticks of 20 to reach -20.
            if (Math.abs(velocityY) > 2000f) {
                if (velocityY > 0.0f) {
                    currentVelocity = 2000f;
                } else {
                    currentVelocity = -2000f;
                }
            } else {
                currentVelocity = velocityY;
            }
        }

        // At |velocity| ≤ 20 the inertia stops; scheduling is cancelled and MSG_SETTLE is sent.
        if (Math.abs(currentVelocity) >= 0.0f && Math.abs(currentVelocity) <= 20f) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(WheelView.MSG_SETTLE);
            return;
        }
        // Each tick moves currentVelocity / 100 pixels, truncated toward zero, e.g. 2000 gives 20
        // and 485 gives 4; a positive velocity lowers totalScrollY.
        int i = (int) ((currentVelocity * 10f) / 1000f);
        loopView.totalScrollY = loopView.totalScrollY - i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 of an item of an end, that limit becomes the position before this tick,
            // so any further step toward it counts as reaching the end.
            if (loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top) {
                // Clamping sets the velocity to ±40, which the step below reduces to ±20, so the
                // next tick stops and settles.
                currentVelocity = 40f;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40f;
            }
        }
        if (currentVelocity < 0.0f) {
            currentVelocity = currentVelocity + 20f;
        } else {
            currentVelocity = currentVelocity - 20f;
        }
        loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
