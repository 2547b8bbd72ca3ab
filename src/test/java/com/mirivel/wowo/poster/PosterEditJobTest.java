/*
 * Tests creating posters in the editor. pick pairs a request for a result with the screen that
 * answers it and hands the result back, and dialog() reads the newest dialog. The first test saves
 * a draft, reopens it from the user's own list, sets the time, online mode, type, free price and a
 * newly made organizer, then publishes. The second test publishes an offline poster at a venue
 * taken from a location given through baidu.location.* system properties. The third test checks
 * the draft prompt when leaving. noFix clears those properties after each test.
 */
package com.mirivel.wowo.poster;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterSelectLocActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.android.poster.view.EditOrganizerActivity;
import com.mirivel.wowo.android.poster.view.MyPosterTabActivity;
import com.mirivel.wowo.android.poster.view.PosterEditActivity;
import com.mirivel.wowo.android.poster.view.PosterEditTextActivity;
import com.mirivel.wowo.android.poster.view.PosterEditTypeActivity;
import com.mirivel.wowo.android.poster.view.PosterHomeActivity;
import com.mirivel.wowo.android.poster.view.PosterLibraryActivity;
import com.mirivel.wowo.android.poster.view.SelectOrganizerActivity;
import com.mirivel.wowo.libaray.richeditor.RichEditor;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosterEditJobTest {

    @After
    public void noFix() {
        for (String k : new String[]{"lat", "lng", "addr", "city"}) System.clearProperty("baidu.location." + k);
    }

    static View dialog() {
        // Each call reads whichever dialog was shown last, so it must follow the tap that opens
        // the wanted dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the screen the editor asks a result of, lets the step act on it, hands the result back. */
    static <T extends Activity> T pick(Activity from, Class<T> type, java.util.function.Consumer<T> step) {
        // The request is peeked before Jobs.next consumes it. Jobs.result needs this intent to
        // route the answer back to the screen that asked.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        T screen = Jobs.next(from, type);
        step.accept(screen);
        Jobs.result(from, asked, screen);
        return screen;
    }

    @Test
    public void createDraftFinishAndPublishThenSeeItAmongMine() throws Exception {
        // Set before any screen reads it, so the type screen has an entry for each poster type the
        // test taps.
        System.setProperty("server.posterClassify", "[\"讲座\",\"展览\"]");
        Accounts.signUp("社团小编", "poster32");
        // Published first, so the poster wall has an entry and the wall step taps the first
        // photo_iv it finds.
        PosterBrowseJobTest.publish("光影讲座", "杭州市", "上城区", "讲座");

        PosterHomeActivity home = Robolectric.buildActivity(PosterHomeActivity.class).setup().get();
        TestSupport.idle(1000);
        home.findViewById(R.id.avatar_iv).performClick();
        // The avatar opens a dialog, and its new entry leads to the editor.
        dialog().findViewById(R.id.new_ll).performClick();
        TestSupport.idle(1500);
        PosterEditActivity edit = Jobs.next(home, PosterEditActivity.class);

        // sending an empty poster is refused; a cover from the wall and a title go into a draft
        edit.findViewById(R.id.pub_tv).performClick();
        // With nothing filled in, the first refusal asks for the cover image.
        assertEquals("请添加活动海报图片", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.background_iv).performClick();
        Jobs.click(dialog(), "海报模板");
        pick(edit, PosterLibraryActivity.class, wall -> wall.findViewById(R.id.photo_iv).performClick());
        ((EditText) edit.findViewById(R.id.title_tv)).setText("校园摄影展");
        edit.findViewById(R.id.save_tv).performClick();
        // After an explicit save, going back finishes the editor with no prompt.
        edit.findViewById(R.id.back_iv).performClick();
        assertEquals(true, edit.isFinishing());

        // the draft among mine, edited on: time, online, type, free, a new organizer; then published
        home.findViewById(R.id.avatar_iv).performClick();
        dialog().findViewById(R.id.mine_ll).performClick();
        MyPosterTabActivity mine = Jobs.next(home, MyPosterTabActivity.class);
        // Tapping the draft opens a dialog whose edit entry reopens it in the editor.
        Jobs.click(Jobs.root(mine), "校园摄影展");
        Jobs.click(dialog(), "编辑");
        TestSupport.idle(500);
        edit = Jobs.next(mine, PosterEditActivity.class);
        edit.findViewById(R.id.start_time_tv).performClick();
        // Confirm is tapped twice on the newest dialog each time, and the time is accepted as the
        // picker proposes it.
        Jobs.click(dialog(), "确定");
        Jobs.click(dialog(), "确定");
        edit.findViewById(R.id.loc_fl).performClick();
        Jobs.click(dialog(), "线上活动");
        edit.findViewById(R.id.type_ll).performClick();
        pick(edit, PosterEditTypeActivity.class, types -> Jobs.click(Jobs.root(types), "展览"));
        edit.findViewById(R.id.price_ll).performClick();
        Jobs.click(dialog(), "免费");
        edit.findViewById(R.id.select_organizer).performClick();
        pick(edit, SelectOrganizerActivity.class, organizers -> {
            organizers.findViewById(R.id.menu_iv).performClick();
            EditOrganizerActivity add = Jobs.next(organizers, EditOrganizerActivity.class);
            ((EditText) add.findViewById(R.id.input_ed)).setText("摄影协会");
            add.findViewById(R.id.avatar_ll).performClick();
            // The gallery request is consumed here, and its answer lists one photo path under
            // PhotoPicker.KEY_SELECTED_PHOTOS.
            Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photo("logo.png")));
            TestSupport.idle(1500);
            Jobs.click(Jobs.root(add), "完成");
            // The all tab is opened so the organizer just made is listed and can be picked.
            Jobs.click(Jobs.root(organizers), "全部");
            Jobs.click(Jobs.root(organizers), "摄影协会");
        });
        // The organizer name shows in the view with id dponsor_tv.
        assertEquals("摄影协会", ((TextView) edit.findViewById(R.id.dponsor_tv)).getText().toString());
        edit.findViewById(R.id.pub_tv).performClick();
        TestSupport.idle(1500);
        assertEquals("活动提交成功", ShadowToast.getTextOfLatestToast());

        // now published among mine, and no longer a draft
        TestSupport.idle(1500);
        // texts matches substrings, so any entry still showing 草稿 would push the count above one.
        assertEquals(false, Jobs.texts(Jobs.root(mine), "校园摄影展").isEmpty());
        assertEquals(1, Jobs.texts(Jobs.root(mine), "草稿").size()); // the tab's title only
    }

    /** An offline poster: the venue picked where I am resolves to its province, city and district, and the poster is published with it. */
    @Test
    public void publishAnOfflinePosterAtTheVenuePicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A location of 30.2741, 120.1551 with a full street address and city, set before the
        // editor opens.
        System.setProperty("baidu.location.lat", "30.2741");
        System.setProperty("baidu.location.lng", "120.1551");
        System.setProperty("baidu.location.addr", "浙江省杭州市西湖区文三路90号");
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("server.posterClassify", "[\"讲座\"]");
        Accounts.signUp("线下小编", "poster33");
        PosterBrowseJobTest.publish("墙上的海报", "杭州市", "上城区", "讲座");
        OrganizerBean club = new OrganizerBean();
        club.setName("读书社");
        // The organizer is created directly on the server, so the selection list already holds it.
        HttpReq.doHttpReqForObject2(RequestManage.newAddOrganizerReq(RuntimeEnvironment.getApplication(), club), Object.class);

        PosterEditActivity edit = Robolectric.buildActivity(PosterEditActivity.class).setup().get();
        TestSupport.idle(1000);
        edit.findViewById(R.id.background_iv).performClick();
        Jobs.click(dialog(), "海报模板");
        pick(edit, PosterLibraryActivity.class, wall -> wall.findViewById(R.id.photo_iv).performClick());
        ((EditText) edit.findViewById(R.id.title_tv)).setText("西湖边读书会");
        edit.findViewById(R.id.start_time_tv).performClick();
        Jobs.click(dialog(), "确定");
        Jobs.click(dialog(), "确定");
        edit.findViewById(R.id.loc_fl).performClick();
        Jobs.click(dialog(), "线下活动");
        // Sending from the map picks the located place, and its address fills loc_tv.
        pick(edit, PosterSelectLocActivity.class, map -> map.findViewById(R.id.send_v).performClick());
        assertEquals("浙江省杭州市西湖区文三路90号", ((TextView) edit.findViewById(R.id.loc_tv)).getText().toString());
        edit.findViewById(R.id.type_ll).performClick();
        pick(edit, PosterEditTypeActivity.class, types -> Jobs.click(Jobs.root(types), "讲座"));
        edit.findViewById(R.id.price_ll).performClick();
        Jobs.click(dialog(), "免费");
        edit.findViewById(R.id.select_organizer).performClick();
        pick(edit, SelectOrganizerActivity.class, organizers -> {
            Jobs.click(Jobs.root(organizers), "全部");
            Jobs.click(Jobs.root(organizers), "读书社");
        });
        edit.findViewById(R.id.pub_tv).performClick();
        TestSupport.idle(1500);
        assertEquals("活动提交成功", ShadowToast.getTextOfLatestToast());
        // The list of the user's own published posters, where the first entry is expected to be
        // this one.
        List<PosterBean> mine = HttpReq.doHttpReqForArray(RequestManage.newGetMyPushPosterReq(RuntimeEnvironment.getApplication(), "all"), PosterBean.class);
        PosterBean venue = mine.get(0);
        assertEquals("西湖边读书会", venue.getTitle());
        // Province, city and district come from the picked venue and are joined with spaces here
        // for one comparison.
        assertEquals("浙江省 杭州市 西湖区", venue.getProvince() + " " + venue.getCity() + " " + venue.getArea());
    }

    /** Only the text of a new poster written: leaving asks whether to keep it as a draft. */
    @Test
    public void leavingAfterWritingOnlyTheTextOffersADraft() {
        PosterEditActivity edit = Robolectric.buildActivity(PosterEditActivity.class).setup().get();
        TestSupport.idle(1000);
        edit.findViewById(R.id.edit_text).performClick();
        // The rich editor gets only a text body, and the bar's menu text view is clicked to
        // confirm it.
        pick(edit, PosterEditTextActivity.class, text -> {
            ((RichEditor) text.findViewById(R.id.rich_edit)).setHtml("<p>讲座的介绍</p>");
            ((WowoBar) text.findViewById(R.id.wowobar)).mMenuTv.performClick();
        });
        // Back is pressed with text but no cover, so the editor stays open and shows the draft
        // question.
        edit.onBackPressed();
        assertEquals(false, edit.isFinishing());
        assertEquals(1, Jobs.texts(dialog(), "是否保存到草稿?").size());
        // Declining the draft closes the editor without saving.
        dialog().findViewById(R.id.cancel_button).performClick();
        assertEquals(true, edit.isFinishing());
    }

    /** A photo on the phone. */
    static ArrayList<String> photo(String name) {
        // The nanoTime prefix keeps file names apart across calls. The content is 2048 zero bytes,
        // enough for a path that exists.
        File f = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so the helper can be used inside lambdas that
            // declare no exceptions.
            throw new AssertionError(e);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(f.getAbsolutePath());
        return list;
    }
}
