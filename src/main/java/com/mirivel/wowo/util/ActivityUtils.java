/*
 * Static helpers that start activities with enter and exit animations, optionally after a delay
 * and optionally finishing the caller. Most overloads build an Intent and reach the six-argument
 * startActivity. The plain variants get horizontal animations and the Y variants get vertical
 * ones. A weakly held list of activities, newest last, is filled by putActivity and trimmed by
 * removeActivity, which matches on simple class name. getLastActivity, closeAllActivity and
 * closeActivity read or empty it. A second list, used for registration, has its own put, remove
 * and close-all.
 */
package com.mirivel.wowo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ActivityUtils {

    private static String TAG = ActivityUtils.class.getSimpleName();

    public static void startActivity(Context context, Class<?> cls, long delay, boolean isFinish) {
        startActivity(context, new Intent(context, cls), delay, isFinish);
    }
    public static void startActivity(Context context, Class<?> cls, long delay) {
        startActivity(context, cls,delay,false);
    }
    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls,0,false);
    }

    public static void startActivity(Context context, Class<?> cls, boolean isFinish) {
        startActivity(context, cls,0,isFinish);
    }

    public static void startActivity(Context context, Intent cls) {
        startActivity(context, cls,0,false);
    }

    public static void startActivity(final Context context, final Intent cls, final long delay, final boolean isFinish) {
        // Supplies the horizontal enter and exit animations used by every non-Y overload.
        startActivity(context, cls, delay, isFinish, R.anim.activity_enter_x_in, R.anim.activity_enter_x_out);
    }

    /**
     * level1 为后一个界面的入场动画，level2 为前一个界面的出场动画
     */
    public static void startActivity(final Context context, final Intent cls, final long delay, final boolean isFinish, final int level1, final int level2) {
        // With no delay, setFlags replaces any flags already on the intent with NEW_TASK alone;
        // the delayed path below adds it instead. A true isFinish needs an Activity context,
        // because the context is cast to Activity.
        if (delay == 0) {
            cls.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cls);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(level1, level2);
            }
            if (isFinish) {
                ((Activity) context).finish();
            }
        } else {
            // The delayed path sleeps on a new thread and starts from there. It adds NEW_TASK only
            // for a non-Activity context, so an Activity's intent keeps the caller's flags.
            if (!(context instanceof Activity)) {
                cls.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            new Thread() {
                @Override
                public void run() {
                    // The sleep, the start, the transition and the finish all run on this new
                    // thread, not on the caller's.
                    SystemClock.sleep(delay);
                    context.startActivity(cls);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(level1, level2);
                    }
                    if (isFinish) {
                        ((Activity) context).finish();
                    }
                }
            }.start();
        }

    }

    public static void startActivityY(final Context context, final Class<?> cls) {
        // The Y variants pass the vertical animations and never use a delay; only the one with
        // isFinish can finish the caller.
        startActivity(context, new Intent(context, cls), 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }
    public static void startActivityY(final Context context, final Intent cls) {
        startActivity(context, cls, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }
    public static void startActivityY(final Context context, final Class<?> cls, final boolean isFinish) {
        startActivity(context, new Intent(context, cls), 0, isFinish, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }
    public static void startActivityY(final Context context, final Class<?> cls, String name, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }
    public static void startActivityY(final Context context, final Class<?> cls, String name, boolean need) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, need);
        startActivity(context, intent, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    public static void startActivity4NeedLogin(final Context context) {
        // Calls PhoneLoginActivity.toNative directly instead of going through startActivity here.
        PhoneLoginActivity.toNative(context, 0, true);
    }


    public static void startActivityY(final Context context, final Class<?> cls, String name, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }
    public static void startActivity(final Context context, final Class<?> cls, String name, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false);
    }
    public static void startActivity(final Context context, final Class<?> cls, String name, Parcelable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false);
    }
    public static void startActivity(final Context context, final Class<?> cls, String name, String value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false);
    }

    public static void startActivity(final Context context, final Class<?> cls, String name, String[] value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false);
    }

    public static void startActivity(final Context context, final Class<?> cls, String name, Integer value) {
        Intent intent = new Intent(context, cls);
        // Integer is Serializable, so Java picks putExtra(String, Serializable) without unboxing,
        // and a null value does not throw here.
        intent.putExtra(name, value);
        startActivity(context, intent, 0, false);
    }


    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Opens the home screen; the calling activity is not finished.
        activity.startActivity(intent);
    }


    /**
     * Weak references keep the list from holding activities alive; entries whose activity is
     * collected stay in the list until a close method removes them.
     */
    private static LinkedList<WeakReference<Activity>> sActivity = new LinkedList<WeakReference<Activity>>();
    /**
     * When true, putActivity, removeActivity and closeActivity return at once; closeAllActivity
     * does not check it.
     */
    private static boolean ignore;//过度期间暂时不加入

    public static void putActivity(String SimpleName, Activity activity) {
        if(ignore)return;
        // Only an activity that is not already finishing is added.
        if(activity!=null&&!activity.isFinishing()){
            sActivity.addLast(new WeakReference<>(activity));
        }
    }
    public static void removeActivity(String SimpleName) {
        if(ignore)return;
        if (sActivity.isEmpty()) return;
        // The newest entry is checked first. Otherwise the list is scanned from oldest to newest
        // and the first match is removed, so with entries A1, B, A2 a remove of "A" removes A2,
        // while with A1, A2, B it removes A1.
        WeakReference<Activity> last = sActivity.getLast();
        if (last != null && last.get() != null && SimpleName.equals(last.get().getClass().getSimpleName())) {
            sActivity.remove(last);
            return;
        }
        if (sActivity.isEmpty()) return;
        for (int i = 0; i < sActivity.size(); i++) {
            WeakReference<Activity> activityWeakReference = sActivity.get(i);
            if (activityWeakReference != null && activityWeakReference.get() != null && SimpleName.equals(activityWeakReference.get().getClass().getSimpleName())) {
                sActivity.remove(activityWeakReference);
                return;
            }
        }
    }
    public static Activity getLastActivity() {
        if (sActivity.isEmpty()) return null;
        WeakReference<Activity> last = sActivity.getLast();
        // Returns the newest activity that is still alive and not finishing. With entries A, B and
        // B finishing, A is returned; it returns null if none qualify.
        if (notFinish(last)) {
            return last.get();
        }
        if (sActivity.isEmpty()) return null;
        for (int i = sActivity.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityWeakReference = sActivity.get(i);
            if (notFinish(activityWeakReference)) {
                return activityWeakReference.get();
            }
        }
        return null;
    }

    private static boolean notFinish(WeakReference<Activity> activityWeakReference) {
        return activityWeakReference != null && activityWeakReference.get() != null && !activityWeakReference.get().isFinishing();
    }

    public static void closeAllActivity() {
        // Finishes from newest to oldest and empties the list, dropping collected entries too.
        while (!sActivity.isEmpty()) {
            WeakReference<Activity> last = sActivity.getLast();
            if (notFinish(last)) {
                last.get().finish();
            }
            sActivity.remove(last);
        }
    }
    public static void closeActivity() {
        if (ignore) return;
        if (sActivity.isEmpty()) return;
        // The loop runs from the end so each removal leaves lower indices unchanged. Every entry
        // is removed, including a HomeActivity one, but a HomeActivity is not finished, so it
        // stays open and is no longer tracked.
        for (int i = sActivity.size() - 1; i >= 0; i--) {
            WeakReference<Activity> last = sActivity.get(i);
            if (notFinish(last) && !"HomeActivity".equals(last.get().getClass().getSimpleName())) {
                last.get().finish();
            }
            sActivity.remove(last);
        }
    }


    /**
     * A separate list, filled and cleared only by the Register methods; the ignore flag does not
     * apply to it.
     */
    private static LinkedList<WeakReference<Activity>> sActivityForRegister = new LinkedList<WeakReference<Activity>>();

    public static void  putActivity4Register(String SimpleName, Activity activity) {
        if(activity!=null&&!activity.isFinishing()){
            sActivityForRegister.addLast(new WeakReference<>(activity));
        }
    }

    public static void closeAllActivity4Register() {
        while (!sActivityForRegister.isEmpty()) {
            WeakReference<Activity> last = sActivityForRegister.getLast();
            if (notFinish(last)) {
                last.get().finish();
            }
            sActivityForRegister.remove(last);
        }
    }
    public static void removeActivity4Register(String SimpleName) {
        if (sActivityForRegister.isEmpty()) return;
        // The same matching rule as removeActivity: the newest entry first, then the oldest match.
        WeakReference<Activity> last = sActivityForRegister.getLast();
        if (last != null && last.get() != null && SimpleName.equals(last.get().getClass().getSimpleName())) {
            sActivityForRegister.remove(last);
            return;
        }
        if (sActivityForRegister.isEmpty()) return;
        for (int i = 0; i < sActivityForRegister.size(); i++) {
            WeakReference<Activity> activityWeakReference = sActivityForRegister.get(i);
            if (activityWeakReference != null && activityWeakReference.get() != null && SimpleName.equals(activityWeakReference.get().getClass().getSimpleName())) {
                sActivityForRegister.remove(activityWeakReference);
                return;
            }
        }
    }
}
