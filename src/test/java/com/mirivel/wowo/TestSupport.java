package com.mirivel.wowo;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: lets the app's background requests and the main looper run. */
public final class TestSupport {

    /** Runs the main looper for about ms of real time, so replies from other threads arrive. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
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
