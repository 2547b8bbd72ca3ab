/*
 * Drives the space-station screens under Robolectric with the app's own requests, checking what
 * the create form refuses, which tabs a station's home shows as its posts change, and when the
 * publish button turns a user away. Each test signs up accounts through Accounts, builds stations
 * and posts with Stations, opens screens with Ui.open and runs the main looper with Ui.run or
 * Ui.runUntil until the screen reacts. Screens earlier tests left open are ended before each test,
 * and the test's own screens are closed after it, so stale screens cannot answer its events or
 * broadcasts.
 */
package com.mirivel.wowo.space;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.spacestation.bean.MySpaceStation;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.PublishMultiTextActivity;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the station jobs rest on: what the create form refuses, which tabs a station shows, who may post. */
@RunWith(RobolectricTestRunner.class)
public class SpaceRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reuses SpaceJobsTest's one-time class setup instead of repeating it here.
     */
    @BeforeClass
    public static void operatorSpecialties() {
        SpaceJobsTest.operatorSpecialties();
    }

    /**
     * Runs before any screen is opened: Ui.closeLeftOpen pauses, stops and destroys the screens
     * still listed in the app's ActivityUtils and removes their windows.
     */
    @Before
    public void closeLeftOpen() {
        Ui.closeLeftOpen();
    }

    /**
     * Ui.closeAll first runs the looper for 300 ms so late replies land, then destroys this test's
     * screens newest first; one the app already destroyed is skipped.
     */
    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    /**
     * Asks the server with caching off, so a reply stored before the latest create is not
     * replayed; a null reply or null list counts as 0.
     */
    int myStations() {
        MySpaceStation mine = HttpReq.doHttpReqForObject(RequestManage.newGetMySpaceStationReq(app).enableCache(false), MySpaceStation.class);
        return mine == null || mine.getCreateSpaceList() == null ? 0 : mine.getCreateSpaceList().size();
    }

    /**
     * Resetting ShadowToast first keeps an earlier toast from being returned; with no toast the
     * null becomes the text "null", so the assertion fails with a readable value.
     */
    String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        Ui.run(800);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The create form: no cover, no name, a name too long, a name taken; editing with nothing changed. */
    @Test
    public void createFormRefusesWhatItChecks() throws Exception {
        Accounts.signUp("建站者", "secret66");
        // A station already made under this name gives the form a name to collide with; it is why
        // the count is 1 before the form publishes anything.
        String taken = Stations.unique("重名站");
        Stations.make(taken);
        CreateSpaceActivity form = Ui.open(CreateSpaceActivity.class, null);
        View publish = form.findViewById(R.id.publish_tv);
        // The cover is checked before the name: with both missing, the cover tip is the one shown.
        assertEquals(app.getString(R.string.tip_need_select_cover), toastAfter(publish));
        // The cover is chosen through the dialog the cover view opens and then the photo picker;
        // with it set, the next refusal is for the name.
        form.findViewById(R.id.cover_iv).performClick();
        Ui.tapRow(Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        SpaceJobsTest.pickPhotos(form, "cover2");
        assertEquals(app.getString(R.string.tip_fill_space_name), toastAfter(publish));
        form.findViewById(R.id.choose_star_ll).performClick();
        RecyclerView specialties = ShadowDialog.getLatestDialog().findViewById(R.id.content_recycler_view);
        // The specialty dialog fills its list later; tapRow throws when no row shows the text, so
        // the test waits up to 5 s for both rows first.
        assertTrue(Ui.runUntil(5000, () -> specialties.getAdapter().getItemCount() == 2));
        Ui.tapRow(specialties, "数学");
        ((EditText) form.findViewById(R.id.desc_ed)).setText("说明");
        EditText name = form.findViewById(R.id.name_tv);
        // Fifteen characters; the refusal is the field's label joined to the too-long tip.
        name.setText("一二三四五六七八九十一二三四五");
        assertEquals(app.getString(R.string.space_station_name) + app.getString(R.string.user_input_lenght_to_long), toastAfter(publish));

        name.setText(taken);
        publish.performClick();
        // A taken name is refused by the exist tip turning visible rather than by a toast, and no
        // station is made, so the count stays 1.
        assertTrue(Ui.runUntil(5000, () -> form.findViewById(R.id.exist_tip_ll).getVisibility() == View.VISIBLE));
        assertEquals(1, myStations());
        // another name is checked anew and goes through
        name.setText(taken + "二");
        // Editing the name hides the tip at once, before anything is sent.
        assertEquals(View.GONE, form.findViewById(R.id.exist_tip_ll).getVisibility());
        publish.performClick();
        // On success the form finishes itself; the wait allows 8 s for the create request.
        assertTrue(Ui.runUntil(8000, form::isFinishing));
        assertEquals(2, myStations());

        // Edit mode: the target is the full info of the user's first station, fetched fresh, and
        // toType is 1; publishing it unchanged yields the not-changed tip.
        CreateSpaceActivity edit = Ui.open(CreateSpaceActivity.class, new Intent().putExtra("target",
                HttpReq.doHttpReqForObject(RequestManage.newGetSpaceInfoReq(app,
                        HttpReq.doHttpReqForObject(RequestManage.newGetMySpaceStationReq(app).enableCache(false), MySpaceStation.class)
                                .getCreateSpaceList().get(0).getId()), SpaceStationBean.class)).putExtra("toType", 1));
        assertEquals(app.getString(R.string.tip_content_not_change), toastAfter(edit.findViewById(R.id.publish_tv)));
    }

    /** The multi-text editor: a line typed or pasted with two line breaks at its end keeps its text and gets a new line. */
    @Test
    public void multiTextLineEndingInLineBreaks() {
        PublishMultiTextActivity multi = Ui.open(PublishMultiTextActivity.class, null);
        RecyclerView parts = multi.findViewById(R.id.recycler_view);
        // Lays the list out at 1080 by 4000 so view holders exist; the returned text is not used.
        Ui.rows(parts);
        int count = parts.getAdapter().getItemCount();
        EditText line = parts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_ed);
        // Setting the text fires the same text watching as typing or pasting.
        line.setText("第一段\n\n");
        Ui.run(500);
        // Both trailing breaks are dropped from the line and one row is added after it.
        assertEquals("第一段", line.getText().toString());
        assertEquals(count + 1, parts.getAdapter().getItemCount());
    }

    String tabs(SpaceStationHomeActivity home) {
        // Ui.texts ends each visible text with a space, so trim removes the last one; callers also
        // collapse inner whitespace before comparing.
        return Ui.texts(home.findViewById(R.id.magic_indicator)).trim();
    }

    /** A station shows "new" only; "recommend" once a post is liked; "essence" once one is marked so. */
    @Test
    public void stationTabsFollowItsPosts() {
        Accounts.signUp("站长丁", "secret66");
        SpaceStationBean s = Stations.make(Stations.unique("标签站"), "普通的帖子");
        SpaceStationHomeActivity plain = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        // With one ordinary post the only tab is "最新".
        assertTrue(Ui.runUntil(5000, () -> tabs(plain).equals("最新")));

        String liked = Stations.post(s, "大家都喜欢的帖子");
        HttpReq.doHttpReqForObject(RequestManage.newDoLikeSpaceContentReq(app, liked, "10"), String.class);
        // Each stage opens a fresh home screen and waits up to 5 s for its tab row.
        SpaceStationHomeActivity recommended = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        assertTrue(Ui.runUntil(5000, () -> tabs(recommended).replaceAll("\\s+", " ").equals("推荐 最新")));

        HttpReq.doHttpReqForObject(RequestManage.newSetContentReq(app, liked), String.class);
        SpaceStationHomeActivity full = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        assertTrue(Ui.runUntil(5000, () -> tabs(full).replaceAll("\\s+", " ").equals("推荐 最新 精华")));
    }

    /** Posting: a station that lets only its owner post, a silenced member, and a post with no station. */
    @Test
    public void publishingFollowsStationRules() {
        UserInfo owner = Accounts.signUp("站长戊", "secret66");
        SpaceStationBean s = Stations.make(Stations.unique("规矩站"));
        UserInfo member = Accounts.signUp("成员己", "secret66");
        // The join goes out as the member, the account signed up last.
        HttpReq.doHttpReqForObject(RequestManage.newJoinSpaceStationReq(app, s.getId()), String.class);

        Stations.use(owner);
        // The owner's settings are read with caching off; the same bean is sent back to change
        // speakState.
        com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean setting = HttpReq.doHttpReqForObject(
                RequestManage.newGetSpaceStationSettingInfoReq(app, s.getId()).enableCache(false),
                com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean.class);
        HttpReq.doHttpReqForObject(RequestManage.newDoSetSpaceStationInfoReq(app, setting, "speakState", 1), String.class);
        Stations.use(member);
        SpaceStationHomeActivity home = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        Ui.run(1500);
        assertEquals("本空间站仅站长可以发布内容", toastAfter(home.findViewById(R.id.publish_acb)));
        // Besides the toast, nothing was started for a result from the publish button.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        Stations.use(owner);
        // Posting is opened to all again, so the next refusal comes from the silencing alone.
        HttpReq.doHttpReqForObject(RequestManage.newDoSetSpaceStationInfoReq(app, setting, "speakState", 0), String.class);
        // The member's fans id is taken as the first entry of the station's member list.
        String memberFans = HttpReq.doHttpReqForObject(RequestManage.newGetSpaceStationMemberReq(app, s.getId(), setting.getFansId(), null)
                .enableCache(false), com.mirivel.wowo.android.spacestation.bean.SpaceMemberArrayBean.class).getUserFansList().get(0).getId();
        HttpReq.doHttpReqForObject(RequestManage.newSetSPaceFansReq(app, memberFans, setting.getFansId(), "shutupTime", 3600000L), String.class);
        Stations.use(member);
        // The home screen already open is tapped again, now as the silenced member.
        assertEquals("你已被禁言", toastAfter(home.findViewById(R.id.publish_acb)));

        // from the home screen's "+" no station is chosen yet
        PublishShowActivity publish = Ui.open(PublishShowActivity.class, new Intent().putExtra("mode", PublishShowActivity.MODE_CREATE_NEW));
        ((EditText) publish.findViewById(R.id.content_et)).setText("没有选空间站");
        // With text but no station chosen, publishing asks for a station; the station picker row
        // is present on the screen.
        assertEquals(app.getString(R.string.space_publish_select_station), toastAfter(publish.findViewById(R.id.publish_tv)));
        assertNotNull(publish.findViewById(R.id.select_spac_ll));
    }
}
