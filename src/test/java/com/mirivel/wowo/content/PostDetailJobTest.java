/*
 * Exercises the post detail screen: open builds SpaceContentDetailActivity from the intent its own
 * toNative starts, write completes the reply writer and hands its result back, and row finds the
 * list row holding a given text. The main test acts as a second user who reads, likes, comments,
 * replies, collects, shares and reports a post, then reopens it with the HTTP cache cleared to
 * check the server kept each action. Setup goes through the Posts helpers, and TestSupport.idle
 * lets replies bind between steps.
 */
package com.mirivel.wowo.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.like.LikeButton;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.view.setting.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class PostDetailJobTest {

    /**
     * toNative is given the application context, so the started intent is taken from the
     * application's shadow; building the activity from that intent keeps the extras the screen
     * reads.
     */
    public static Activity open(String post) {
        SpaceContentDetailActivity.toNative(Posts.app(), post, false, null);
        Intent i = shadowOf((android.app.Application) Posts.app()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(SpaceContentDetailActivity.class, i).setup().get();
        TestSupport.idle(2500);
        return a;
    }

    /** Opens the reply writer the screen started, types the text, sends, and hands the result back. */
    public static void write(Activity from, String text) {
        // A click before this call must have started the reply writer for a result, otherwise
        // there is no intent to take.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(WriteReplyActivity.class.getName(), req.intent.getComponent().getClassName());
        Activity w = Robolectric.buildActivity(WriteReplyActivity.class, req.intent).setup().get();
        EditText input = w.findViewById(R.id.input_ed);
        // Whitespace only must leave send unclickable; this is checked before the real text is
        // typed.
        input.setText("   ");
        assertFalse("blank text cannot be sent", w.findViewById(R.id.send_tv).isClickable());
        input.setText(text);
        assertTrue(w.findViewById(R.id.send_tv).isClickable());
        w.findViewById(R.id.send_tv).performClick();
        // Sending finishes the writer; its result code and data are then delivered to the caller
        // by hand, as no real activity stack does it here.
        assertTrue(w.isFinishing());
        shadowOf(from).receiveResult(req.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        TestSupport.idle(1500);
    }

    /**
     * Keeps the last TextView whose text equals the given text exactly (texts matches by
     * containment), then climbs to the child directly under the RecyclerView, which is the row; if
     * nothing matches exactly, v stays null and the climb throws.
     */
    public static View row(Activity a, String text) {
        View v = null;
        for (android.widget.TextView t : Posts.texts(a.findViewById(R.id.recycler_view), text)) {
            if (t.getText().toString().equals(text)) v = t;
        }
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void readLikeCommentReplyShareCollectReport() throws Exception {
        Accounts.signUp("帖子作者", "pw123456");
        String station = Posts.station("读书空间站");
        Posts.publish(station, "另一篇旧帖子");
        // Ui.picture supplies the image path, so the post's picture can be decoded into a
        // BitmapDrawable below.
        String post = Posts.publish(station, "今天读完了一本好书", ExtMedia.genImageExt(Ui.picture("book")));
        Posts.comment(post, "写得真好");
        Posts.comment(post, "同感同感");
        // A second account signs up, so every step after this acts as a reader who is not the
        // author.
        Accounts.signUp("帖子读者", "pw123456");

        Activity detail = open(post);
        View list = detail.findViewById(R.id.recycler_view);
        assertEquals(1, Posts.texts(list, "今天读完了一本好书").size());
        assertEquals(1, Posts.texts(list, "写得真好").size());
        assertEquals(1, Posts.texts(list, "同感同感").size());
        // The station's other post is listed on this screen too.
        assertEquals(1, Posts.texts(list, "另一篇旧帖子").size());

        // its picture shown within the post
        ImageView picture = (ImageView) ((ViewGroup) row(detail, "今天读完了一本好书").findViewById(R.id.image_ll)).getChildAt(0);
        // The first child of image_ll is the post's only picture.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);

        // like the post
        LikeButton like = row(detail, "今天读完了一本好书").findViewById(R.id.like_iv);
        like.performClick();
        // comment on it, then reply to the first comment
        detail.findViewById(R.id.add_reply_tv).performClick();
        write(detail, "推荐给大家");
        assertEquals(1, Posts.texts(list, "推荐给大家").size());
        // Tapping a comment row opens a dialog, and its "评论" entry starts the reply writer for
        // that comment.
        row(detail, "写得真好").performClick();
        TestSupport.idle(500);
        Posts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "评论");
        write(detail, "我也觉得");
        // collect it
        detail.findViewById(R.id.store_ll).performClick();
        TestSupport.idle(1000);
        // store_iv turns selected once the collect request has returned.
        assertTrue(detail.findViewById(R.id.store_iv).isSelected());
        // share: copy its link
        detail.findViewById(R.id.menu_iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        Posts.click(menu.getWindow().getDecorView(), "复制链接");
        TestSupport.idle(1000);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must contain the post id.
        assertTrue(String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()).contains(post));
        // report it
        detail.findViewById(R.id.menu_iv).performClick();
        Posts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Ends this visit before the second one is built.
        detail.finish();

        // what the reader did is kept by the server: seen again on a new visit (without the app's cached
        // copy of this visit, which a screen may bind before the server's reply)
        com.mirivel.wowo.net.cache.HttpCacheManage.clear();
        Activity again = open(post);
        View list2 = again.findViewById(R.id.recycler_view);
        assertTrue(((LikeButton) row(again, "今天读完了一本好书").findViewById(R.id.like_iv)).isLiked());
        // The like is read from the bound button at once, but the collected state is polled for up
        // to 3000 ms because store_iv may be set only after a later reply.
        assertTrue(TestSupport.idleUntil(3000, () -> again.findViewById(R.id.store_iv).isSelected()));
        assertEquals(1, Posts.texts(list2, "推荐给大家").size());
        // The reply to the first comment shows as a count on that comment's row.
        assertEquals(1, Posts.texts(row(again, "写得真好"), "1条回复").size());
    }

    /** A post carrying a link shows the link under its text; a tap on it opens the page. */
    @Test
    public void linkPostOpensItsPage() throws Exception {
        Accounts.signUp("链接作者", "pw123456");
        ExtMedia link = ExtMedia.genLinkExt("https://example.org/paper");
        link.setTitle("一篇好文章");
        // The link media's title is the text shown in the list, and clicking it must start
        // WebActivity.
        Activity detail = open(Posts.publish(Posts.station("链接空间站"), "推荐一篇文章", link));
        Posts.click(detail.findViewById(R.id.recycler_view), "一篇好文章");
        assertEquals(WebActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
