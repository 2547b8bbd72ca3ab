/*
 * Handles uncaught exceptions, but only for the thread named "main", compared without regard to
 * case. For that thread it builds a plain-text report in one StringBuilder. The report holds the
 * class of the last activity and of its first visible support fragment, the fragment's ViewPager
 * page read by reflection, and the thread, exception, message and stack trace. It also holds one
 * level of cause. The report is stored through HttpCacheManage.save under the key
 * "UnCatchExceptHandler", and then the process ends with System.exit(-1).
 */
package com.mirivel.wowo.handle;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class UnCatchExceptHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "UnCatchExceptHandler";
    public static final String _T = "\t";
    private static final String _N_R = "\r\n";


    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Exceptions on any other thread return here, so they are neither recorded nor end the
        // process.
        if (!"main".equalsIgnoreCase(thread.getName())) return;
        StringBuilder sb = new StringBuilder();
        Activity lastActivity = ActivityUtils.getLastActivity();
        sb.append("CurrentView:")
                .append(lastActivity != null ? lastActivity.getClass().getName() : "NONE").append(_N_R);

        if (lastActivity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) lastActivity).getSupportFragmentManager();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            // findVisible only inspects the top-level support fragments; nested child fragments
            // are not searched.
            Fragment fragment = findVisible(fragments);
            if (fragment != null) {
                sb.append(_T).append(fragment.getClass().getName()).append(_N_R);

                // This body runs exactly once. The catch clauses swallow every reflection or cast
                // failure, so a fragment without a usable ViewPager still lets the report be
                // saved.
                do {
                    try {
                        // getDeclaredField only looks at the fragment's own class. A "mViewPager"
                        // declared in a superclass throws NoSuchFieldException and is skipped.
                        Field field = fragment.getClass().getDeclaredField("mViewPager");
                        field.setAccessible(true);
                        ViewPager vp = (ViewPager) field.get(fragment);
                        int i = vp.getCurrentItem();
                        sb.append(_T).append("ViewPager currentItem:").append(i).append(_N_R);
                    } catch (NoSuchFieldException e1) {
                    } catch (IllegalArgumentException e1) {
                    } catch (IllegalAccessException e1) {
                    } catch (NullPointerException e1) {
                    } catch (ClassCastException e1) {
                    } catch (Error ee) {
                    }
                } while (false);
            }
        }
        sb.append("Thread:").append(thread.getName()).append(_N_R);
        sb.append("Exception:").append(e.getClass().getCanonicalName()).append(_N_R);
        sb.append("Message:").append(e.getMessage()).append(_N_R);

        sb.append("stackTraceInfo:").append(_N_R);
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            sb.append(stackTraceElement).append(_N_R);
        }
        // Only the direct cause is written; causes nested deeper than one level are left out.
        Throwable cause = e.getCause();
        if (cause != null) {
            sb.append("Caused by: ").append(_N_R);
            // The cause's class name and message are appended with no separator between them.
            sb.append(_T).append(cause.getClass().getCanonicalName()).append(cause.getMessage()).append(_N_R);
            StackTraceElement[] stackTrace = cause.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                sb.append(_T).append(stackTraceElement).append(_N_R);
            }
        }

        HttpCacheManage.save(UnCatchExceptHandler.class.getSimpleName(), sb.toString());
        if ("main".equalsIgnoreCase(thread.getName())) {
            System.exit(-1);
        }
    }

    /**
     * Returns the first fragment in list order whose isVisible() is true. Returns null when
     * Utils.isEmpty reports the list empty or when no fragment is visible.
     */
    private Fragment findVisible(List<Fragment> activityFragments) {
        if (!Utils.isEmpty(activityFragments)) {
            for (Fragment activityFragment : activityFragments) {
                if (activityFragment.isVisible()) {
                    return activityFragment;
                }
            }
        }
        return null;
    }

}
