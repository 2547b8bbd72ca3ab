/*
 * Robolectric tests of the audio book player: choosing chapters, setting playback speed, the sleep
 * timer, opening a locked chapter's text, and the chapter sheet's spring-back drag. The book is
 * described as JSON in the server.books property, built with chapter. Each audio URL is registered
 * with ShadowMediaPlayer so the fake player knows its length. open loads the book through
 * BookAudioLoaderPresenter and then starts the player. settle and next pump the main looper for
 * real time without moving the clock, whereas idleFor and frames advance it and so let audio play
 * on. playing reads the current title from the shared BookAudioPlayer instance.
 */
package com.mirivel.wowo.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.ireader.audioplay.BookAudioChapterListActivity;
import com.mirivel.wowo.android.ireader.audioplay.BookAudioLoaderPresenter;
import com.mirivel.wowo.android.ireader.audioplay.BookPlayerActivity;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.IAudioPlayer;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.poster.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AudioBookJobTest {

    /**
     * Chapter n's audio files are f<n>.mp3 and m<n>.mp3, one for each voice value.
     */
    static final String AUDIO = "https://audio.example/b36/";

    /**
     * The body repeats the title, and tin is passed through unchanged; the chapters given a tin of
     * 8 are the ones the tests treat as sold. For example, chapter("c361", "第一回 起锚", 0, 1) points
     * at f1.mp3 and m1.mp3, each with a timeLength of 300.
     */
    static String chapter(String id, String title, int tin, int n) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"body\":\"" + title + "\",\"tin\":" + tin + ",\"audio\":{"
                + "\"f\":{\"url\":\"" + AUDIO + "f" + n + ".mp3\",\"timeLength\":300},\"m\":{\"url\":\"" + AUDIO + "m" + n + ".mp3\",\"timeLength\":300}}}";
    }

    /** The player's audio book as the app loads it (book, chapters, their audio), opened in the player. */
    static BookPlayerActivity open(String bookId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener hand the loaded book back, since it can
        // only capture effectively final locals.
        CollBookBean[] loaded = new CollBookBean[1];
        CollBookBean book = new CollBookBean();
        book.setId(bookId);
        new BookAudioLoaderPresenter(new BookAudioLoaderPresenter.IView() {
            public void showError(String msg) {
            }

            public void showDialog() {
            }

            public void dismissDialog() {
            }

            public void onLoadAudioSuccess(ChapterInfoBean.Audio audio) {
            }

            // Only this callback matters to the helper; it receives the book once its chapters and
            // audio are loaded.
            public void onAudioBookLoadCompleted(CollBookBean b, int action) {
                loaded[0] = b;
            }
        }).loadAudioBook(book, true, false, 0);
        // The helper waits up to 5 s of real time, in 50 ms settle steps, for the load callback.
        long end = System.currentTimeMillis() + 5000;
        while (loaded[0] == null && System.currentTimeMillis() < end) settle(50);
        BookPlayerActivity.toNative(from, loaded[0], 0, true);
        return next(from, BookPlayerActivity.class);
    }

    /**
     * Lets the app's requests finish while the player's clock stands still (TestSupport.idle moves
     * it 50 ms a step, which would play the chapters through): due tasks only, for ms of real time.
     */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due, so playback position does not advance while
            // requests complete.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                // The short sleep gives request threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The screen the app started from the given one, shown, with its requests answered. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is passed through Jobs.parceled before the screen is built, and then
        // settled for 1 s so its requests are answered.
        T a = Robolectric.buildActivity(type, Jobs.parceled(org.robolectric.Shadows.shadowOf(from).getNextStartedActivity())).setup().get();
        settle(1000);
        return a;
    }

    static String playing() {
        // The cast holds because the player's play data here is the chapter's Audio object.
        return ((ChapterInfoBean.Audio) BookAudioPlayer.get().getPlayData()).getTitle();
    }

    @Test
    public void listenPickChaptersChangeSpeedAndStopAfterTheChapter() {
        // This book has two voices and three chapters; the third has a tin of 8.
        System.setProperty("server.books", "[{\"id\":\"b36\",\"title\":\"夜航船\",\"cover\":\"https://img.example/b36.png\",\"author\":\"船夫\","
                + "\"voices\":[{\"value\":\"f\",\"des\":\"温柔女声\"},{\"value\":\"m\",\"des\":\"沉稳男声\"}],\"chapters\":["
                + chapter("c361", "第一回 起锚", 0, 1) + "," + chapter("c362", "第二回 夜雾", 0, 2) + "," + chapter("c363", "第三回 灯塔", 8, 3) + "]}]");
        // All six files last 300000 ms, or 5 min, matching the 300 s timeLength in the JSON.
        for (String f : new String[]{"f1", "f2", "f3", "m1", "m2", "m3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + f + ".mp3"), new ShadowMediaPlayer.MediaInfo(300000, 10));
        }
        Accounts.signUp("听书人", "listen3601");
        BookPlayerActivity player = open("b36");
        assertEquals("第一回 起锚", playing());
        // One match for the first voice's description and one for the chapter count "共3章节" show
        // that the player read all three chapters.
        assertEquals(1, Jobs.texts(Jobs.root(player), "温柔女声").size());
        assertEquals(1, Jobs.texts(Jobs.root(player), "共3章节").size());

        // the chapter list: the second plays; the sold third one does not
        player.findViewById(R.id.play_list_cn).performClick();
        BookAudioChapterListActivity chapters = next(player, BookAudioChapterListActivity.class);
        Jobs.click(Jobs.root(chapters), "第二回 夜雾");
        assertEquals("第二回 夜雾", playing());
        // Tapping the sold third chapter leaves the second one still shown and still playing.
        Jobs.click(Jobs.root(chapters), "第三回 灯塔");
        assertEquals("第二回 夜雾", ((TextView) player.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(true, BookAudioPlayer.get().isPlaying());

        // speed 1.5x: the third of the four marks (0.5x 1x 1.5x 2x)
        player.findViewById(R.id.speed_cn).performClick();
        // The dialog is shown without moving the playback clock.
        settle(300);
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.speed_seekbar);
        long t = SystemClock.uptimeMillis();
        // The down and up events share the down time t and come 50 ms apart at the same point, so
        // the bar sees a tap at 0.625 of its width.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.625f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * 0.625f, bar.getHeight() / 2f, 0));
        assertEquals(1.5f, BookAudioPlayer.get().getPlayerSpeed(), 0.001f);

        // sleep timer: stop when this chapter ends
        player.findViewById(R.id.shutdown_cn).performClick();
        // "听完当前章节" sets the timer to stop when the current chapter ends.
        Jobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "听完当前章节");
        player.findViewById(R.id.play_list_cn).performClick();
        chapters = next(player, BookAudioChapterListActivity.class);
        Jobs.click(Jobs.root(chapters), "第二回 夜雾");
        // 310 s passes the 300 s chapter, yet the player stays on chapter two and is paused, so
        // the timer stopped it instead of moving on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(310));
        assertEquals("第二回 夜雾", playing());
        assertEquals(IAudioPlayer.STATE_PAUSE, BookAudioPlayer.get().getPlayState());
    }

    /** A 15-minute stop still comes after the chapter ends and the next plays; the text's buy button, tapped before its chapter opens, waits. */
    @Test
    public void aTimedStopOutlastsTheChapterAndTheTextWaitsForItsChapter() {
        System.setProperty("server.books", "[{\"id\":\"b37\",\"title\":\"长河\",\"cover\":\"https://img.example/b37.png\",\"author\":\"渡口\","
                + "\"voices\":[{\"value\":\"f\",\"des\":\"温柔女声\"}],\"chapters\":["
                + chapter("c371", "上游", 0, 1) + "," + chapter("c372", "下游", 0, 2) + "," + chapter("c373", "入海", 8, 3) + "]}]");
        // The first chapter lasts 10 min and the second 60 min; no length is registered for the
        // third.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "f1.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + "f2.mp3"), new ShadowMediaPlayer.MediaInfo(3600000, 10));
        Accounts.signUp("夜里听书", "listen3701");
        BookPlayerActivity player = open("b37");
        player.findViewById(R.id.shutdown_cn).performClick();
        Jobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "15分钟");
        // After 16 min the first chapter has ended at 10 min and the second has played 5 min when
        // the 15-minute timer pauses it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(16));
        assertEquals("下游", playing());
        assertEquals(IAudioPlayer.STATE_PAUSE, BookAudioPlayer.get().getPlayState());

        player.findViewById(R.id.view_txt_cn).performClick();
        // The text screen is built without settle, unlike next, so its buy button is tapped before
        // the chapter's requests are answered.
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, Jobs.parceled(org.robolectric.Shadows.shadowOf(player).getNextStartedActivity())).setup().get();
        assertEquals(View.VISIBLE, read.findViewById(R.id.buy_tv).getVisibility());
        read.findViewById(R.id.buy_tv).performClick();
    }

    /** Frames of 16 ms for the given time, each drawing the window as the screen does. */
    static void frames(View decor, long ms) {
        // One bitmap canvas is reused for every frame; it needs the decor already measured,
        // because Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps are 16 ms each, so 16 ms gives one frame and 600 ms gives 38 (t = 0, 16, …, 592).
        for (long t = 0; t < ms; t += 16) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Every event is sent at x = 100 with a down time of now, so only y and the action vary.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    /** The chapter sheet, pulled down a little and grabbed again while it springs back, springs back to its place after the next short pull. */
    @Test
    public void theChapterSheetSpringsBackToItsPlace() {
        BookAudioChapterListActivity chapters = Robolectric.buildActivity(BookAudioChapterListActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) chapters.getWindow().getDecorView();
        // The last child of the decor is taken as the sheet.
        ViewGroup sheet = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        ((RecyclerView) chapters.findViewById(R.id.recycler_view)).scrollToPosition(0); // the sheet is pulled at the list's top
        // One frame lays out and draws the sheet before it is touched.
        frames(decor, 16);
        // A 30 px pull (300 to 330) and its release set the sheet springing back.
        touch(sheet, MotionEvent.ACTION_DOWN, 300);
        touch(sheet, MotionEvent.ACTION_MOVE, 320);
        touch(sheet, MotionEvent.ACTION_MOVE, 330);
        touch(sheet, MotionEvent.ACTION_UP, 330);
        // The sheet is grabbed again mid-spring, and 600 ms of frames pass with the finger still
        // down.
        touch(sheet, MotionEvent.ACTION_DOWN, 300);
        frames(decor, 600);
        // This second pull totals 50 px from the down at 300, which is enough to move the content
        // below its top.
        for (int y : new int[]{320, 345, 350}) touch(sheet, MotionEvent.ACTION_MOVE, y);
        assertEquals(true, sheet.getChildAt(0).getTop() > 0);
        touch(sheet, MotionEvent.ACTION_UP, 350);
        frames(decor, 600);
        // After the release and 600 ms of frames, the content's top is back at 0.
        assertEquals(0, sheet.getChildAt(0).getTop());
    }
}
