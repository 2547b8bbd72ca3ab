package com.mirivel.wowo;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: lets the app's background requests and the main looper run. */
public final class TestSupport {

    /** Runs the main looper for about ms of real time, so replies from other threads arrive. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper's due tasks and then moves the clock on by 50 ms. At most 2000 tasks a
     * step: a view that posts itself again at once (an endless animation) cannot hang the test.
     */
    private static void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
    }

    /** Runs the looper until the condition holds (or ms pass); returns whether it held. */
    public static boolean idleUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(50);
        }
        return true;
    }

    /** The last SMS code the stand-in API server sent to this phone (its "inbox"). */
    public static String smsInbox(String phone) {
        return System.getProperty("server.sms." + phone);
    }

    private TestSupport() {
    }
}
