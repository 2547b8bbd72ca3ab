package com.mirivel.wowo.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job-test helpers: what the signed-in user creates through the app's own requests, and looking at screens. */
final class Posts {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new space station of the signed-in user; its id. */
    static String station(String name) throws Exception {
        SpaceStationBean s = new SpaceStationBean();
        s.setName(name);
        s.setDescribe(name + "的简介");
        return HttpReq.doHttpReqForObject2(RequestManage.newCreateSpacStationReq(app(), s), String.class);
    }

    /** A post of the signed-in user in that station, with its pictures (picture files) if any; its id. */
    static String publish(String stationId, String text, String... pictures) throws Exception {
        PublishShowBean p = new PublishShowBean();
        SpaceStationBean s = new SpaceStationBean();
        s.setId(stationId);
        p.setSelectSpac(s);
        p.setContent(text);
        if (pictures.length > 0) {
            List<ExtMedia> media = new ArrayList<>();
            for (String picture : pictures) media.add(ExtMedia.genImageExt(picture));
            p.setMedia(media);
        }
        return HttpReq.doHttpReqForObject2(RequestManage.newPublishShowReq(app(), p), String.class);
    }

    /** A comment of the signed-in user on a post. */
    static void comment(String articleId, String text) throws Exception {
        HttpReq.doHttpReqForObject2(RequestManage.newTCReplyReq(app(), articleId, text, "10"), Object.class);
    }

    /** The signed-in user likes a post. */
    static void like(String articleId) throws Exception {
        HttpReq.doHttpReqForObject2(RequestManage.newDoLikeSpaceContentReq(app(), articleId, "10"), Object.class);
    }

    /** The activity the app started last from the given one (or from the application), built and shown. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        android.content.Intent i = from != null ? org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()
                : org.robolectric.Shadows.shadowOf((android.app.Application) app()).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
        T a = org.robolectric.Robolectric.buildActivity(type, i).setup().get();
        com.mirivel.wowo.TestSupport.idle(2000);
        return a;
    }

    /**
     * Like TestSupport.idle, but the clock moves on by 1 ms after each task, as time does on a
     * device: an animation that reposts itself at once (the pull-to-refresh layout's scroller)
     * would otherwise run forever at one frozen instant.
     */
    static void idle(long ms) {
        org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = System.currentTimeMillis() + ms;
        do {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int n = 0; n < 2000 && !main.isIdle(); n++) {
                main.runOneTask();
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The shown TextViews under root whose text contains the given text. */
    static List<TextView> texts(View root, String text) {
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
    static void click(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private Posts() {
    }
}
