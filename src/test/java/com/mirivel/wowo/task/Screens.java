package com.mirivel.wowo.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Moves through the app's screens as a user does: taps, the screens they open, the rows they list. */
public final class Screens {

    /** The shared idle: the main looper runs (and the clock moves on) for about ms of real time. */
    public static void idle(long ms) {
        TestSupport.idle(ms);
    }

    public static boolean idleUntil(long ms, BooleanSupplier condition) {
        return TestSupport.idleUntil(ms, condition);
    }

    /** Opens the screen the activity started last (its intent), and lets its requests answer. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(1500);
        return activity;
    }

    public static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle(300);
    }

    /** The texts of all TextViews under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    public static RecyclerView list(View root) {
        if (root instanceof RecyclerView && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The texts of each row of the list (rows with text only), once that many have come. */
    public static List<List<String>> rows(Activity activity, int atLeast) {
        RecyclerView rv = list(activity.getWindow().getDecorView());
        assertNotNull(rv);
        List<List<String>> rows = new ArrayList<>();
        idleUntil(5000, () -> {
            rows.clear();
            for (View row : each(rv)) {
                List<String> t = texts(row);
                t.removeIf(String::isEmpty);
                if (!t.isEmpty() && !t.contains("没有更多了")) rows.add(t);
            }
            return rows.size() >= atLeast;
        });
        return rows;
    }

    /** Each row of the list, scrolled into view in turn. */
    public static List<View> each(RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            rv.scrollToPosition(i);
            idle(0);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) rows.add(h.itemView);
        }
        rv.scrollToPosition(0);
        idle(0);
        return rows;
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(Activity activity, String text) {
        tapRow(activity, text, 0);
    }


    /** Taps the view of that id (0: the row itself) in the list row that shows the text; false if it is disabled. */
    public static boolean tapRow(Activity activity, String text, int id) {
        RecyclerView rv = list(activity.getWindow().getDecorView());
        int n = rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            rv.scrollToPosition(i);
            idle(0);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) {
                View target = id == 0 ? h.itemView : h.itemView.findViewById(id);
                if (target.isEnabled()) target.performClick(); // a disabled view takes no tap
                idle(300);
                return target.isEnabled();
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the view showing exactly that text. */
    public static void clickText(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
        idle(300);
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the item at that adapter position of the list on show. */
    public static void tapItem(Activity activity, int position) {
        RecyclerView rv = list(activity.getWindow().getDecorView());
        rv.scrollToPosition(position);
        idle(0);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, h);
        h.itemView.performClick();
        idle(300);
    }

    /** Taps a button of the dialog on show. */
    public static void tapInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(id).performClick();
        idle(300);
    }

    private Screens() {
    }
}
