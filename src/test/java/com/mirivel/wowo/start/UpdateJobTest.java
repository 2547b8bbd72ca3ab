package com.mirivel.wowo.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.ui.dialog.MustUpdateDialog;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.home.SplashActivity;
import com.mirivel.wowo.view.setting.AboutActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update the app: version check, optional and forced update, download of the package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @After
    public void tearDown() {
        System.clearProperty("server.version");
    }

    static void newestVersion(String status, String url) {
        System.setProperty("server.version", new JSONObject().fluentPut("versionCode", 600).fluentPut("number", "2.7.0")
                .fluentPut("status", status).fluentPut("url", url).fluentPut("size", "12.5M")
                .fluentPut("dep", "1. 新增社团活动\n2. 修复已知问题").toJSONString());
    }

    /** The update prompt's own button, else (on mobile data) the confirm of the data-cost question. */
    static Dialog clickThrough(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        TestSupport.idle(500);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a new update prompt on screen. */
    static Dialog promptAfter(Dialog previous) {
        Dialog[] d = new Dialog[1];
        assertTrue(TestSupport.idleUntil(5000, () -> (d[0] = ShadowDialog.getLatestDialog()) instanceof MustUpdateDialog
                && d[0] != previous && d[0].isShowing()));
        return d[0];
    }

    @Test
    public void optionalUpdateFromAboutAndForcedUpdateOnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = "PK\u0003\u0004 wowo 2.7.0 package".getBytes("UTF-8");
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/wowo-2.7.0.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/wowo-2.7.0.apk";
        try {
            // About -> "check version": the newest version is the one installed
            Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            TestSupport.idle(300);
            RecyclerView list = about.findViewById(R.id.recycler_view);
            list.scrollToPosition(5);
            TestSupport.idle(300);
            list.findViewHolderForAdapterPosition(5).itemView.performClick();
            TestSupport.idle(2000);
            assertEquals(about.getString(R.string.has_been_best_new), ShadowToast.getTextOfLatestToast());

            // a newer optional version: its notes are shown, "update" hands the package to the download manager
            newestVersion("1", url);
            list.findViewHolderForAdapterPosition(5).itemView.performClick();
            Dialog prompt = promptAfter(null);
            assertTrue(((TextView) prompt.findViewById(R.id.desc_tv)).getText().toString().contains("新增社团活动"));
            Dialog next = clickThrough(prompt, R.id.ok_tv);
            if (next != prompt && next.isShowing()) clickThrough(next, R.id.confirm_button);
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = shadowOf(dm).getRequest(0);
            assertNotNull(request);
            assertEquals(url, shadowOf(request).getUri().toString());

            // a forced update stops the start at the prompt and downloads the package itself
            newestVersion("2", url);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            prompt = promptAfter(prompt);
            assertTrue(((TextView) prompt.findViewById(R.id.size_tv)).getText().toString().contains("12.5M"));
            next = clickThrough(prompt, R.id.ok_tv);
            if (next != prompt && next.isShowing()) clickThrough(next, R.id.confirm_button);
            Intent[] install = new Intent[1];
            TestSupport.idleUntil(5000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File saved = new File(new File(com.mirivel.wowo.util.FileUtils.getBaseDir(), "apk"), "wowo-2.7.0.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            assertTrue(splash.isFinishing());

            // a package address that is no link: the app says so and the start goes on to home
            newestVersion("2", "wowo-2.7.0.apk");
            Robolectric.buildActivity(SplashActivity.class).setup();
            next = clickThrough(promptAfter(prompt), R.id.ok_tv);
            if (next.isShowing() && next.findViewById(R.id.confirm_button) != null) clickThrough(next, R.id.confirm_button);
            assertEquals(app.getString(R.string.word_unvalid_link), ShadowToast.getTextOfLatestToast());
            TestSupport.idleUntil(5000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(HomeActivity.class.getName(), install[0].getComponent().getClassName());
        } finally {
            files.stop(0);
        }
    }
}
