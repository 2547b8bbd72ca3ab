package com.mirivel.wowo.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch counter, operation log and daily upload, and the splash with ads on but none served. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    static int launches(Application app) {
        return SharePreferenceUtil.getInt(app, "CheckPushOn", 0);
    }

    @Test
    public void launchesAreCountedAndTheDayLogIsUploadedOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the first start writes a first-run entry (not an app-run one) into the local log
        assertTrue(TestSupport.idleUntil(6000, () -> String.valueOf(LogsHelp.readLog(app)).contains("\"behavior\":\"10\"")));
        assertFalse(LogsHelp.readLog(app).contains("\"behavior\":\"11\""));

        // the next start logs an app-run entry, and the daily check uploads the log
        int uploads = ServerSeen.requests("/log/saveClientLog").size();
        SharePreferenceUtil.putInt(app, "CheckPushOn", 1);
        ((MeiApplication) app).onCreate();
        assertEquals(2, launches(app));
        assertTrue(TestSupport.idleUntil(20000, () -> ServerSeen.requests("/log/saveClientLog").size() > uploads));
        List<String> sent = ServerSeen.requests("/log/saveClientLog");
        String upload = sent.get(sent.size() - 1);
        assertTrue(upload, upload.contains("\"behavior\":\"10\""));
        // what was sent leaves the local log
        assertTrue(TestSupport.idleUntil(6000, () -> !String.valueOf(LogsHelp.readLog(app)).contains("\"behavior\":\"10\"")));

        // -2 stops the counting; -1 makes the next start a first run again
        SharePreferenceUtil.putInt(app, "CheckPushOn", -2);
        ((MeiApplication) app).onCreate();
        assertEquals(-2, launches(app));
        SharePreferenceUtil.putInt(app, "CheckPushOn", -1);
        ((MeiApplication) app).onCreate();
        assertEquals(0, launches(app));
    }

    @Test
    public void splashAdsAreOnButNoAdIsServedAndTheStartGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity[] splash = new Activity[1];
        Intent next = OpenAppJobTest.launch(new Intent(app, SplashActivity.class), splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // no ad was loaded, so no skip button was offered
        assertEquals(View.GONE, splash[0].findViewById(R.id.skip_tv).getVisibility());
        // skip is wired for the ad, and using it goes on at once and logs the skip
        splash[0].findViewById(R.id.skip_tv).performClick();
        Intent[] home = new Intent[1];
        assertTrue(TestSupport.idleUntil(3000, () -> (home[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(TestSupport.idleUntil(3000, () -> String.valueOf(LogsHelp.readLog(app)).contains("\"behavior\":\"62\"")));

        // a start from a link has no ad: skip does nothing
        OpenAppJobTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wowo://open?action=viewTask&task_id=t-8")), splash);
        splash[0].findViewById(R.id.skip_tv).performClick();
        TestSupport.idle(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
