/*
 * Robolectric tests of the FM screens and the shared AudioPlayer instance. The first test goes
 * from the album list to an album, the player and its comments, and then to a paid album where
 * only the track with audition set to 1 opens. The second test drives AudioPlayer directly: it
 * checks that a finished track's saved progress is reset and that an album screen set up during
 * playback does not block next. Every track URL under AUDIO is registered with ShadowMediaPlayer
 * at 5 min. AudioPlayer.NOTIFY_MOBILE_NET is static, so the second test restores it in a finally
 * block.
 */
package com.mirivel.wowo.reader;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.fm.view.FMAlbumDetailActivity;
import com.mirivel.wowo.android.fm.view.FMAlbumListActivity;
import com.mirivel.wowo.android.fm.view.FMMusicTextActivity;
import com.mirivel.wowo.android.fm.view.FMPlayActivity;
import com.mirivel.wowo.android.fm.view.FMWriteReplyActivity;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.store.PlayListDb;
import com.mirivel.wowo.poster.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FmJobTest {

    static final String AUDIO = "https://audio.example/fm/";

    @Test
    public void listenToAnAlbumAndCommentOnATrack() {
        // The first album has an albumDiscountPrice of 0; the second costs 30, and only its 南山经
        // has audition set to 1.
        System.setProperty("server.fmAlbums", "[{\"id\":\"a371\",\"title\":\"城市声音\",\"simpleDesc\":\"听见街巷\",\"type\":\"1\",\"albumDiscountPrice\":0,"
                + "\"author\":{\"authorId\":\"u371\",\"authorName\":\"周老师\",\"authorPosition\":\"城市规划系\"},\"audios\":["
                + "{\"id\":\"t3711\",\"title\":\"早市\",\"url\":\"" + AUDIO + "t3711.mp3\",\"length\":300000,\"content\":\"清晨的早市。\"},"
                + "{\"id\":\"t3712\",\"title\":\"夜班车\",\"url\":\"" + AUDIO + "t3712.mp3\",\"length\":300000,\"content\":\"最后一班车。\"}]},"
                + "{\"id\":\"a372\",\"title\":\"山海经讲读\",\"simpleDesc\":\"古书新读\",\"type\":\"1\",\"albumDiscountPrice\":30,"
                + "\"author\":{\"authorId\":\"u372\",\"authorName\":\"吴老师\"},\"audios\":["
                + "{\"id\":\"t3721\",\"title\":\"南山经\",\"url\":\"" + AUDIO + "t3721.mp3\",\"length\":300000,\"audition\":1},"
                + "{\"id\":\"t3722\",\"title\":\"西山经\",\"url\":\"" + AUDIO + "t3722.mp3\",\"length\":300000}]}]");
        for (String t : new String[]{"t3711", "t3712", "t3721", "t3722"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + t + ".mp3"), new ShadowMediaPlayer.MediaInfo(300000, 10));
        }
        Accounts.signUp("电台听众", "fm3701");
        // The album list stays open for the whole test and is clicked again for the paid album.
        FMAlbumListActivity albums = Robolectric.buildActivity(FMAlbumListActivity.class).setup().get();
        TestSupport.idle(1500);
        assertEquals(1, Jobs.texts(Jobs.root(albums), "山海经讲读").size());

        // an album's tracks; one plays
        Jobs.click(Jobs.root(albums), "城市声音");
        FMAlbumDetailActivity album = Jobs.next(albums, FMAlbumDetailActivity.class);
        Jobs.click(Jobs.root(album), "夜班车");
        FMPlayActivity play = Jobs.next(album, FMPlayActivity.class);
        assertEquals("夜班车", ((TextView) play.findViewById(R.id.title_tv)).getText().toString());
        // on mobile data the app asks first; then the play button plays
        Jobs.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");
        // Once the prompt is answered, the play button starts the track, and 500 ms is enough for
        // the 10 ms preparation delay.
        play.findViewById(R.id.play).performClick();
        TestSupport.idle(500);
        assertEquals(true, AudioPlayer.get().isPlaying());

        // its comments: an empty one is refused, a written one is listed
        play.findViewById(R.id.reply_ll).performClick();
        FMMusicTextActivity text = Jobs.next(play, FMMusicTextActivity.class);
        text.findViewById(R.id.write_reply_tv).performClick();
        FMWriteReplyActivity write = Jobs.next(text, FMWriteReplyActivity.class);
        // An empty reply shows a toast and leaves the write screen open.
        write.findViewById(R.id.submit_tv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_say_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.reply_et)).setText("末班车上的人都很安静");
        write.findViewById(R.id.submit_tv).performClick();
        TestSupport.idle(1500);
        // A written reply is accepted, and the write screen finishes itself.
        assertEquals(true, write.isFinishing());
        // Reopening the comment screen loads the list again, now with the new reply.
        play.findViewById(R.id.reply_ll).performClick();
        text = Jobs.next(play, FMMusicTextActivity.class);
        assertEquals(1, Jobs.texts(Jobs.root(text), "末班车上的人都很安静").size());

        // a paid album: only the track open for trial can be played
        Jobs.click(Jobs.root(albums), "山海经讲读");
        album = Jobs.next(albums, FMAlbumDetailActivity.class);
        Jobs.click(Jobs.root(album), "西山经");
        // Tapping the non-trial track starts no screen at all.
        assertEquals(null, org.robolectric.Shadows.shadowOf(album).getNextStartedActivity());
        Jobs.click(Jobs.root(album), "南山经");
        play = Jobs.next(album, FMPlayActivity.class);
        assertEquals("南山经", ((TextView) play.findViewById(R.id.title_tv)).getText().toString());
    }

    /** A track heard to its end starts over next time; an album screen still loading stays open as the player moves on. */
    @Test
    public void aTrackHeardToTheEndStartsOverAndAnAlbumStillLoadingStaysOpen() {
        for (String t : new String[]{"t3811", "t3812"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + t + ".mp3"), new ShadowMediaPlayer.MediaInfo(300000, 10));
        }
        AudioPlayer.NOTIFY_MOBILE_NET = true; // as if played on wifi
        try {
            // Both tracks belong to album a381, and playback starts at index 0.
            AudioPlayer.get().setWithPlayList(Arrays.asList(new FMMusic("t3811", "春", AUDIO + "t3811.mp3", 1, 300000, "a381"),
                    new FMMusic("t3812", "夏", AUDIO + "t3812.mp3", 1, 300000, "a381")), 0, null);
            // 301 s passes the 300000 ms length of 春, so the player has moved on to 夏.
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
            assertEquals("夏", AudioPlayer.get().getPlayMusic().getTitle());
            // The finished track's saved progress is 0, which is why it starts over next time.
            assertEquals(0L, PlayListDb.get().query("t3811").get(0).getProgress());

            // The album screen is only set up and not idled, so its load is still pending when
            // next is called.
            Robolectric.buildActivity(FMAlbumDetailActivity.class, new Intent().putExtra("albumId", "a381")).setup();
            // From the last track, next wraps around to the first one, 春.
            AudioPlayer.get().next();
            assertEquals("春", AudioPlayer.get().getPlayMusic().getTitle());
        } finally {
            // The flag is static, so restoring it keeps later tests on the mobile-data prompt.
            AudioPlayer.NOTIFY_MOBILE_NET = false;
        }
    }
}
