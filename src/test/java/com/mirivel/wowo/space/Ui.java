package com.mirivel.wowo.space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.util.BitmapUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the home and station job tests: runs the screens and taps what they show. */
public final class Ui {

    /**
     * Runs the main looper for about ms of real time, a few tasks at a time with the clock moved
     * on a frame in between: a pull-to-refresh list animates by posting itself again at once,
     * which would keep TestSupport.idle at one instant for good.
     */
    public static void run(long ms) {
        runUntil(ms, () -> false);
        // on a busy machine the app's requests may still be out: wait for them, then for what their replies post
        if (runUntil(10000, () -> HttpUtils.get().getOkHttpClient().dispatcher().runningCallsCount() == 0)) runUntil(200, () -> false);
    }

    /**
     * Runs as run() until the condition holds (or ms pass); returns whether it held. Animations
     * still running then are run to their end, so that Robolectric's own idling (creating the
     * next screen) does not meet them.
     */
    public static boolean runUntil(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            frame();
        }
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) frame();
        return true;
    }

    /**
     * Runs what is due now (a bounded number of tasks), then moves the clock on by a frame. Screens
     * of earlier tests still get their late replies here: what fails on a screen this test did
     * not open is not this test's (such a screen may also load a picture through the Glide that
     * this test's application replaced, whose pool is shut down).
     */
    private static void frame() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !main.isIdle(); i++) {
            try {
                main.runOneTask();
            } catch (RuntimeException e) {
                if (!notOurs(e)) throw e;
            }
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean notOurs(RuntimeException e) {
        String m = String.valueOf(e.getMessage());
        if (e instanceof RejectedExecutionException) return m.contains("Terminated");
        int at = m.indexOf("context:");
        if (at < 0) return false;
        for (ActivityController<?> c : OPEN) if (m.startsWith(String.valueOf(c.get()), at + 8)) return false;
        return true;
    }

    /** A picture file, as the photo picker hands it back. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The first list in a view tree. */
    public static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** A finger's tap on the middle of that view, as its ancestor parent gets it from the screen. */
    public static void tap(ViewGroup parent, View v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        parent.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** What a QR code drawn without a margin says, read as a camera sees it on the screen: with white around it. */
    public static String qr(Bitmap code) {
        Bitmap seen = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(seen);
        c.drawColor(Color.WHITE);
        c.drawBitmap(code, 20, 20, null);
        return BitmapUtils.getResult(seen);
    }

    /** Taps the row at that position of a list. */
    public static void tapRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the row of a list showing that text (the text itself when it takes taps). */
    public static void tapRow(RecyclerView list, String text) {
        tapRow(list, text, 0);
    }

    /** Taps the view with that id (0: the text itself, else the row) in the row showing that text. */
    public static void tapRow(RecyclerView list, String text, int id) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), t = find(row, text);
            if (t != null) {
                (id != 0 ? row.findViewById(id) : t.hasOnClickListeners() ? t : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts the rows of a list show, one string a row. */
    public static String rows(RecyclerView list) {
        layout(list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) b.append(texts(list.getChildAt(i))).append('\n');
        return b.toString();
    }

    /** The texts a view tree shows. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The view showing exactly that text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * The screen of that class the app opened next, created and shown. Screens started for a
     * result, which the test already took up, are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        List<String> seen = new ArrayList<>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return open(cls, i);
            seen.add(String.valueOf(i.getComponent()));
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started, only " + seen);
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Creates and shows a screen (closed again by closeAll). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // a list still springing back posts itself again at once: Robolectric's idling in setup() would never end
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) frame();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /**
     * Ends the screens earlier tests left open (the app keeps its open screens in ActivityUtils):
     * they would still answer this test's events and broadcasts, from an application that is
     * gone.
     */
    @SuppressWarnings("unchecked")
    public static void closeLeftOpen() {
        List<java.lang.ref.WeakReference<Activity>> open;
        try {
            java.lang.reflect.Field f = com.mirivel.wowo.util.ActivityUtils.class.getDeclaredField("sActivity");
            f.setAccessible(true);
            open = new ArrayList<>((List<java.lang.ref.WeakReference<Activity>>) f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (java.lang.ref.WeakReference<Activity> ref : open) {
            Activity a = ref.get();
            if (a == null || a.isDestroyed()) continue;
            try {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
            } catch (RuntimeException ignored) {
                // already paused or stopped by its own test
            }
            try {
                in.callActivityOnDestroy(a);
                // its window goes too, so nothing it still gets asks for a frame that never comes
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            } catch (RuntimeException alsoIgnored) {
                // ended in between, or its window went with the test that showed it
            }
        }
    }

    /**
     * Closes the screens the test opened, newest first: a screen left open stays subscribed to the
     * app's events and login broadcasts and would answer them in the next test.
     */
    public static void closeAll() {
        run(300);
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        OPEN.clear();
    }

    private Ui() {
    }
}
