package com.mirivel.wowo.poster;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.TestSupport;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job-test helpers: going from screen to screen as the app does, and looking at what they show. */
public final class Jobs {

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
        TestSupport.idle(1500);
        return a;
    }

    /** Hands the result the finished activity set back to the one that asked for it. */
    public static void result(Activity asker, Intent asked, Activity finished) {
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(asker).receiveResult(asked, shadowOf(finished).getResultCode(), data == null ? null : parceled(data));
        TestSupport.idle(1500);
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

    /** Clicks the shown view showing the text (exactly, else the first holding it), or its nearest clickable parent. */
    public static void click(View root, String text) {
        TestSupport.idleUntil(3000, () -> !texts(root, text).isEmpty());
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        for (TextView t : found) {
            if (text.contentEquals(t.getText())) {
                v = t;
                break;
            }
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestSupport.idle(300);
    }

    private Jobs() {
    }
}
