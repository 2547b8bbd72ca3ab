package com.mirivel.wowo.know;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job-test helpers of the Q&A tests: what the signed-in user asks and answers through the app's own requests, and looking at screens. */
final class Know {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The operator's specialties: 理学 (数学, 物理) and 文学 (中文). */
    static void specialties() {
        System.setProperty("server.specialtys", "[{\"subjectId\":\"71\",\"subjectName\":\"理学\",\"specialtyId\":\"711\",\"specialtyName\":\"数学\"},"
                + "{\"subjectId\":\"71\",\"subjectName\":\"理学\",\"specialtyId\":\"712\",\"specialtyName\":\"物理\"},"
                + "{\"subjectId\":\"72\",\"subjectName\":\"文学\",\"specialtyId\":\"721\",\"specialtyName\":\"中文\"}]");
    }

    /** A question of the signed-in user; its id. */
    static String ask(String title, String specialtyId) throws Exception {
        return HttpReq.doHttpReqForObject2(RequestManage.newNewQuestionReq(app(), title, null, specialtyId, false)
                .setEntityObj("data"), String.class);
    }

    /** The signed-in user answers a question (or, as its asker, replies to answerer toUid); the answer id. */
    static String answer(String questionId, String toUid, String text) throws Exception {
        AnswerConversationBean a = new AnswerConversationBean();
        a.setContent(text);
        JSONObject o = HttpReq.doHttpReqForObject2(RequestManage.newDoAnswerReq(app(), questionId, toUid, toUid != null, a), JSONObject.class);
        return o.getString("answerId");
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

    /** The activity the app started last from the given one, built and shown. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        android.content.Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started from " + from, i);
        org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
        T a = org.robolectric.Robolectric.buildActivity(type, i).setup().get();
        idle(2000);
        return a;
    }

    /** TestSupport.idle with the clock moving on 1 ms after each task, as on a device (see content.Posts.idle). */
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

    private Know() {
    }
}
