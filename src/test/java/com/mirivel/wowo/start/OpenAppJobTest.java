package com.mirivel.wowo.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.splash.SplashCoverBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.home.SplashActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open the app through the splash: permissions, opening covers, version check, deep links. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppJobTest {

    @After
    public void tearDown() {
        System.clearProperty("server.openCovers");
    }

    /** Launches the splash with the intent and returns the screen it opens (null: none in time). */
    static Intent launch(Intent intent, Activity[] splash) {
        Application app = RuntimeEnvironment.getApplication();
        splash[0] = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(15000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A test-made picture of one colour, as PNG bytes. */
    static byte[] picture(int color) {
        Bitmap bmp = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves the pictures over HTTP on 127.0.0.1, as the operator's image host would. */
    static HttpServer imageHost(Map<String, byte[]> files) throws Exception {
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        host.start();
        return host;
    }

    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static JSONObject cover(String id, String image, long endTime, int layoutType, String text) {
        JSONObject extra = new JSONObject().fluentPut("type", "text").fluentPut("text", text)
                .fluentPut("textSize", 16).fluentPut("xOff", 10).fluentPut("yOff", 30);
        return new JSONObject().fluentPut("id", id).fluentPut("cover", image).fluentPut("coverType", 1)
                .fluentPut("startTime", System.currentTimeMillis() - 60000).fluentPut("endTime", endTime)
                .fluentPut("layoutType", layoutType).fluentPut("extras", new JSONArray().fluentAdd(extra));
    }

    static final String COVERS = "/open-app-ad/get-all";

    /** Where the splash keeps a cover's picture once downloaded. */
    static File coverFile(String url) {
        return new File(new File(FileUtils.getPreLoadDir(true), "openCover"), Md5Util.toMD5(url));
    }

    /** Waits until a start's cover fetch is answered, both covers stored and their pictures cached. */
    static void awaitCovers(int fetchesBefore, File[] cached) {
        java.util.function.BooleanSupplier stored = () -> ServerSeen.requests(COVERS).size() > fetchesBefore
                && MeiApplication.getLiteDB().queryAll(SplashCoverBean.class).size() == 2
                && cached[0].length() > 0 && cached[1].length() > 0;
        assertTrue(TestSupport.idleUntil(20000, stored));
        TestSupport.idle(1000); // the reply to the fetch rewrites the rows: let that end too
        assertTrue(TestSupport.idleUntil(20000, stored));
    }

    @Test
    public void splashShowsCoversAndFollowsDeepLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // storage refused: the splash cannot go on; it sends the user to the app's settings and closes
        Activity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle(1000);
        refused.onRequestPermissionsResult(153, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), app.getString(R.string.please_allow_permission, "存储和电话")));
        ask.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        TestSupport.idle(2000);
        assertTrue(refused.isFinishing());
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long now = System.currentTimeMillis();
        JSONArray covers = new JSONArray();
        Map<String, byte[]> images = new HashMap<>();
        images.put("/c1.png", picture(Color.RED));
        images.put("/c2.png", picture(Color.BLUE));
        HttpServer host = imageHost(images);
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        covers.add(cover("c1", base + "/c1.png", now + 3600000, 0, "新学期快乐").fluentPut("url", "https://www.example.com/term"));
        covers.add(cover("c2", base + "/c2.png", 0, 1, "社团招新周").fluentPut("url", "https://www.example.com/clubs"));
        System.setProperty("server.openCovers", covers.toJSONString());
        Activity[] splash = new Activity[1];
        File[] cached = {coverFile(base + "/c1.png"), coverFile(base + "/c2.png")};

        // first start: no cover yet; the splash checks the version, fetches the covers, opens home
        int fetches = ServerSeen.requests(COVERS).size();
        Intent next = launch(new Intent(app, SplashActivity.class), splash);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // the covers are kept for the next starts, which show them in turn
        awaitCovers(fetches, cached);
        fetches = ServerSeen.requests(COVERS).size();
        launch(new Intent(app, SplashActivity.class), splash);
        assertTrue(shows(splash[0].findViewById(R.id.adsRl), "新学期快乐"));
        awaitCovers(fetches, cached); // this start's refresh rewrites the stored covers on a worker thread: let it end
        launch(new Intent(app, SplashActivity.class), splash);
        assertTrue(shows(splash[0].findViewById(R.id.root), "社团招新周"));
        assertEquals(View.VISIBLE, splash[0].findViewById(R.id.full_cover_iv).getVisibility());

        // a link to a person opens his page instead of home
        next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wowo://open?action=viewPerson&uid=100123")), splash);
        assertEquals(PersonHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100123", next.getStringExtra("toUid"));
        assertTrue(splash[0].isFinishing());
        // the same link without its id goes home
        next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wowo://open?action=viewPerson")), splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // a tap on the cover opens its link, and home follows only once the user is back from it
        int checks = ServerSeen.requests("/app/api/checkVersion.json").size();
        ActivityController<SplashActivity> tapped = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.idleUntil(5000, () -> ServerSeen.requests("/app/api/checkVersion.json").size() > checks));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle(); // the version reply: the splash now waits for its delayed jump
        shadowOf(app).clearNextStartedActivities();
        tapped.get().findViewById(R.id.cover_iv).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        tapped.pause().resume();
        assertTrue(TestSupport.idleUntil(5000, () -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.stop(0);
    }
}
