/*
 * Drives the full-screen photo viewer and the video player under Robolectric with native graphics,
 * so bitmaps hold real pixels that can be written as PNG files and scanned for a QR code. The
 * static helpers write a bitmap to a temp PNG, paint a QR bitmap, open the viewer from the intent
 * a host activity started, and tap an entry in the newest dialog. The one test runs in a fixed
 * order. It opens two photos at the second, reads its QR code, saves it, and reports the first
 * photo logged out and then logged in. It then refuses an empty video address and plays a file
 * whose media info is registered with ShadowMediaPlayer.
 */
package com.mirivel.wowo.media;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.login.view.PhoneLoginActivity;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.mirivel.wowo.task.Screens;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.media.VideoPlayActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static com.mirivel.wowo.task.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos full-screen (save, a QR code in the image, report) and playing a video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewJobTest {

    /**
     * Writes the bitmap as PNG to a new temp file named with the given prefix. PNG is lossless, so
     * the 100 quality does not change the pixels. The stream is closed by try-with-resources
     * before the path is returned, so the viewer reads a complete file.
     */
    static File png(String name, Bitmap b) throws Exception {
        File f = File.createTempFile(name, ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Encodes the text into a 240 by 240 matrix and copies it pixel by pixel, black for set
     * modules and white otherwise. The matrix and the bitmap must share the same size, or get(x,
     * y) would read outside the matrix.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Opens the viewer. */
    static PhotoShowActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. The idle after it lets the
        // viewer load its pages before callers read the indicator or tap the menu.
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
        Screens.idle(1000);
        return show;
    }

    /** Taps the menu item of the dialog on show that shows the text. */
    static void menu(String text) {
        // The menu is expected to be the newest dialog. Its text may appear after a delay, so the
        // wait polls the decor view for up to three seconds. The loop then climbs from the text
        // view to the nearest ancestor that has a click listener, because a row container may own
        // the listener rather than the label.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        Screens.idleUntil(3000, () -> Screens.texts(d.getWindow().getDecorView()).contains(text));
        android.view.View v = Screens.withText(d.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
        Screens.idle(500);
    }

    @Test
    public void viewPhotosAndPlayVideo() throws Exception {
        // Storage is granted on the shadow application before any screen opens, so the later save
        // step is not held up by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Prepared before saving; MediaJobTest.files is read after the save to find the most
        // recent file written.
        MediaJobTest.mediaStore();
        // A plain yellow photo with no code in it. It becomes page one, the report target and the
        // video cover.
        Bitmap plain = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.YELLOW);
        String qrUrl = "https://m.appservice.example/event/42";
        // Order matters: index 0 is the plain photo and index 1 holds the QR code.
        String[] photos = {png("plain", plain).getAbsolutePath(), png("qrcode", qr(qrUrl)).getAbsolutePath()};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // two photos, opened at the second
        PhotoShowActivity.toNative(host, photos, 1, false, "img-42");
        // toNative only starts an intent on the host. The viewer is built from that intent at
        // index 1, so the indicator reads index plus one over the count, that is 2/2.
        PhotoShowActivity show = open(shadowOf(host).getNextStartedActivity());
        TextView indicator = show.findViewById(R.id.phoneshow_indicator_tv);
        assertEquals("2/2", indicator.getText().toString());

        // the QR code in this photo is read, and its page opens
        Screens.tap(show, R.id.phoneshow_menu_iv);
        menu("识别二维码");
        Intent web = shadowOf(show).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The extras are compared as one string, so the check holds whichever key carries the
        // address, and the failure message prints them.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains(qrUrl));

        // save it
        Screens.tap(show, R.id.phoneshow_menu_iv);
        menu("保存图片");
        // Saving may finish after the tap returns, so the toast text is polled for up to three
        // seconds before the assertion.
        Screens.idleUntil(3000, () -> "图片已保存至".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片已保存至", ShadowToast.getTextOfLatestToast());
        // The last entry in MediaJobTest.files is the file just saved, and it must be a PNG.
        assertTrue(MediaJobTest.files.get(MediaJobTest.files.size() - 1).getName().endsWith(".png"));

        // report it: logged out, the login screen comes first; logged in, the report screen
        ((ViewPager) show.findViewById(R.id.phoneshow_show_img_viewpager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
        Screens.tap(show, R.id.phoneshow_menu_iv);
        menu("举报");
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        // After signing up, the same menu entry leads to the report screen instead of the login
        // screen.
        Accounts.signUp("看图的人", "pw123456");
        Screens.tap(show, R.id.phoneshow_menu_iv);
        menu("举报");
        Intent report = shadowOf(show).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The request travels as a Parcelable extra under the key ReportReq. Its toId is the id
        // given to toNative as its last argument.
        ReportReq req = report.getParcelableExtra("ReportReq");
        assertEquals("2001", req.scene);
        assertEquals("img-42", req.toId);

        // a video: no address is refused; a file plays
        VideoPlayActivity.toNative(host, "", null);
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        File video = File.createTempFile("clip", ".mp4");
        // Only eight header bytes are written. Playback comes from the shadow player, which is
        // given a 600000 ms duration and a 10 ms preparation delay for exactly this path.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 10));
        VideoPlayActivity.toNative(host, video.getAbsolutePath(), photos[0]);
        // next is Screens.next from the static import, not Jobs.next. It builds the activity the
        // host started last.
        VideoPlayActivity play = next(host, VideoPlayActivity.class);
        JCVideoPlayerStandard player = play.findViewById(R.id.jcv_view);
        // Preparation is delayed by the shadow, so the state is polled until the player reports
        // playing.
        Screens.idleUntil(3000, () -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
    }
}
