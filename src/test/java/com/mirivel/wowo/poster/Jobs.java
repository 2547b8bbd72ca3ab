package com.mirivel.wowo.poster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job-test helpers: a new user signed up through the app's own requests, and looking at screens. */
public final class Jobs {

    /** Signs a new user up (SMS code from the server's inbox) and stores it as the login screens do. */
    public static UserInfo as(String phone, String name) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HttpReq.doHttpReqForObject2(RequestManage.newGetSmsCode(phone, "login", "86"), Object.class);
        UserInfo info = new UserInfo();
        info.setPhone(phone);
        info.setSmsCode(TestSupport.smsInbox(phone));
        info.setLocCode("86");
        info.setUname(name);
        info.setSex("1");
        info.setPassword("pass" + phone.substring(phone.length() - 4));
        UserInfo user = HttpReq.doHttpReqForObject2(RequestManage.newRegisterReq(ctx, info), UserInfo.class);
        user.setPassword(info.getPassword());
        UserUtils.saveUser2Preferences(ctx, user);
        return user;
    }

    /**
     * The intent as another activity receives it: on a device extras cross a Binder parcel, so the
     * receiver gets copies of them (Robolectric hands over the same objects).
     */
    public static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The activity the app started last from the given one, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be opened, was " + i);
        }
        T a = Robolectric.buildActivity(type, parceled(i)).setup().get();
        idle(1500);
        return a;
    }

    /** Hands the result the finished activity set back to the one that asked for it. */
    public static void result(Activity asker, Intent asked, Activity finished) {
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(asker).receiveResult(asked, shadowOf(finished).getResultCode(), data == null ? null : parceled(data));
        idle(1500);
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The shown TextViews under root whose text contains the given text. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Clicks the first shown view holding the text, or the nearest clickable parent of it. */
    public static void click(View root, String text) {
        idleUntil(3000, () -> !texts(root, text).isEmpty());
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(300);
    }

    /**
     * Like TestSupport.idle, but the clock moves on by 1 ms every 50 tasks that are due now, so a
     * view that re-posts itself until a time-based scroll ends (PtrFrameLayout's ScrollChecker)
     * cannot hold the looper at one instant for ever.
     */
    public static void idle(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + ms;
        do {
            long until = SystemClock.uptimeMillis() + 50;
            int run = 0;
            while (main.getNextScheduledTaskTime().toMillis() != 0 && main.getNextScheduledTaskTime().toMillis() <= until) {
                if (main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis()) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()));
                } else if (++run % 50 == 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
                main.runOneTask();
            }
            if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds (or ms pass); returns whether it held. */
    public static boolean idleUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(50);
        }
        return true;
    }

    private Jobs() {
    }
}
