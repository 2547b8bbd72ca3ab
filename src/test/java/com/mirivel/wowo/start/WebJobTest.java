/*
 * Tests the web screen and the app's handling of links. A signed-up user creates a station through
 * the app's own request, so that a real station id exists. The test then opens the user agreement
 * from About and passes WebActivity.toNative four inputs: a share link to that station, one to an
 * unknown id, plain text, and an empty string. It checks which activity each input starts, using
 * next to wait for each start. Last, Ui.qr applied to the QR screen's bitmap must equal the
 * add-friend prefix plus the user's id, and a denied camera permission leads to a dialog whose
 * confirm closes the screen.
 */
package com.mirivel.wowo.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.view.qrcode.MyQRCodeActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.view.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages, links into the app, and my QR code. */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {

    static Intent next(Application app) {
        Intent[] i = new Intent[1];
        // Polls for up to 5000 ms and fails if nothing is started. Each call uses up one queued
        // intent.
        assertTrue(TestSupport.idleUntil(5000, () -> (i[0] = shadowOf(app).getNextStartedActivity()) != null));
        return i[0];
    }

    @Test
    public void pagesAppLinksAndMyQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Accounts.signUp("链接用户", "pw123456").getUid();
        SpaceStationBean station = new SpaceStationBean();
        // The nanoTime suffix gives the station a different name on each run.
        station.setName("摄影社" + System.nanoTime());
        station.setDescribe("一起拍校园");
        // The request returns the new station's id as a String, which the share links below are
        // built around.
        String stationId = HttpReq.doHttpReqForObject2(RequestManage.newCreateSpacStationReq(app, station), String.class);

        // About -> user agreement: the page loads in the web screen
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.server_provi_tv).performClick();
        Intent page = next(app);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // startsWith lets the loaded URL carry extra query parameters after the page path.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://m.app.example/user_agreement.html"));

        // a shared link to a station opens the station itself; one to nothing the app knows opens as a page
        WebActivity.toNative(web, "https://m.wowo.example/share.html?scene=spaceStation&id=" + stationId, false);
        Intent opened = next(app);
        // A link to a known station opens the station's own screen, with the id passed as the "id"
        // extra.
        assertTrue(opened.getComponent().getClassName().contains("SpaceStationHome"));
        assertEquals(stationId, opened.getStringExtra("id"));
        WebActivity.toNative(web, "https://m.wowo.example/share.html?scene=spaceStation&id=gone-1", false);
        opened = next(app);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // A link to an unknown id falls back to a web page, and the URL is kept in the RESULT
        // extra.
        assertTrue(opened.getStringExtra(WebActivity.RESULT).endsWith("id=gone-1"));

        // text that is no link is searched for whole
        WebActivity.toNative(web, "校园 a&b", false);
        Activity search = Robolectric.buildActivity(WebActivity.class, next(app)).setup().get();
        // The whole text is URL-encoded into one search word: the space becomes %20 and "&"
        // becomes %26, so the "&" is not read as a parameter separator.
        assertEquals("https://m.baidu.com/s?word=%E6%A0%A1%E5%9B%AD%20a%26b", shadowOf((WebView) search.findViewById(R.id.webView)).getLastLoadedUrl());

        // an empty link opens nothing
        WebActivity.toNative(web, "", false);
        assertEquals(app.getString(R.string.word_unvalid_link), ShadowToast.getTextOfLatestToast());
        // An empty link only shows a toast. The queue must hold no started activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // my QR code carries my id; with the camera refused the scanner cannot run and the screen closes
        Activity qr = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        ImageView code = qr.findViewById(R.id.my_qr_iv);
        assertEquals(MyQRCodeActivity.ADD_FRIEND_HEAD + uid, Ui.qr(((BitmapDrawable) code.getDrawable()).getBitmap()));
        // The permission result is delivered straight to the activity, with the camera denied,
        // instead of going through a system prompt.
        qr.onRequestPermissionsResult(212, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.info_msg)).getText().toString().contains("使用相机"));
        d.findViewById(R.id.confirm_button).performClick();
        // Confirming the dialog finishes the QR screen.
        assertTrue(qr.isFinishing());
    }
}
