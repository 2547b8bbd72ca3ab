/*
 * Robolectric tests of the space-station flows. Each one is driven through the screens a user
 * would tap and then checked against what the server returns: creating and editing a station,
 * browsing and joining it, reporting and managing it, posting with pictures, links, drafts and a
 * multi-text layout, posting from the home tab into a picked station, and browsing topics. Each
 * test signs up fresh accounts and makes uniquely named stations, and screens are closed before
 * and after each test. The helpers info, settings and news query the server directly, so
 * assertions do not rest on what a screen shows. pickPhotos and confirmDialog answer the photo
 * picker and a dialog's confirm button in the user's place.
 */
package com.mirivel.wowo.space;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.spacestation.PublishDraftActivity;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.spacestation.view.AllTopicListActivity;
import com.mirivel.wowo.android.spacestation.view.ConfirmDestroyActivity;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.IncludeLinkActivity;
import com.mirivel.wowo.android.spacestation.view.MakeOverKingActivity;
import com.mirivel.wowo.android.spacestation.view.MemberSpaceListActivity;
import com.mirivel.wowo.android.spacestation.view.PublishMultiTextActivity;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.spacestation.view.SelectSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.ReportKingActivity;
import com.mirivel.wowo.android.spacestation.view.SetPublishAllowRuleActivity;
import com.mirivel.wowo.android.spacestation.view.SetSpeakLimitActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceManageActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceMemberListActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceSettingActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The space-station jobs (19-23), each from the screen the app opens it with. */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {

    /**
     * The application context used to build every request and to read the string resources that
     * toasts are compared against.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The operator's subjects and their specialties (the star picker). */
    @BeforeClass
    public static void operatorSpecialties() {
        // Subject 71 has two specialties and subject 72 one; the star picker is expected to list 2
        // rows, the count for subject 71. Being a @BeforeClass, this runs once before any test in
        // the class.
        System.setProperty("server.specialtys", "[{\"subjectId\":\"71\",\"subjectName\":\"理学\",\"specialtyId\":\"711\",\"specialtyName\":\"数学\"},"
                + "{\"subjectId\":\"71\",\"subjectName\":\"理学\",\"specialtyId\":\"712\",\"specialtyName\":\"物理\"},"
                + "{\"subjectId\":\"72\",\"subjectName\":\"工学\",\"specialtyId\":\"721\",\"specialtyName\":\"机械\"}]");
    }

    /**
     * Runs before each test and pairs with closeScreens after it, so each test begins without
     * screens left by another.
     */
    @Before
    public void closeLeftOpen() {
        Ui.closeLeftOpen();
    }

    @After
    public void closeScreens() {
        Ui.closeAll();
    }

    /** The station as the server tells it now, or null when it is gone. */
    SpaceStationBean info(String id) {
        // Used after edits, joins and the hand-over so that checks read the station's current
        // state from the server rather than from a screen.
        return HttpReq.doHttpReqForObject(RequestManage.newGetSpaceInfoReq(app, id), SpaceStationBean.class);
    }

    /** The station's settings and my membership as the server tells them now (not from the app's cache). */
    SpaceStationSettingBean settings(String id) throws Exception {
        // The raw body is parsed with org.json to pull out its "data" field, which fastjson then
        // binds to SpaceStationSettingBean. A body without "data" makes getString throw
        // JSONException and fails the test.
        String body = HttpUtils.get().doHttpRequest(RequestManage.newGetSpaceStationSettingInfoReq(app, id));
        return JSON.parseObject(new org.json.JSONObject(body).getString("data"), SpaceStationSettingBean.class);
    }

    /** The station's newest posts as the server lists them. */
    String news(String id) throws Exception {
        // The recommend request serves only as a base: its URL is replaced with the space-news
        // path on the new API and the station id is added as a parameter. The body comes back
        // unparsed, and callers take list[0] as the newest post.
        return HttpUtils.get().doHttpRequest(RequestManage.newSpacContentRecommendReq(app)
                .setUrl("/time-machine/v2/space-contents/space-news", RequestBean.API.NEW_API).addParams("spaceStationId", id));
    }

    SpaceSettingActivity openSettings(String id) {
        // The station bean fetched from the server is handed to the settings screen under the
        // "SpaceStationBean" extra.
        SpaceSettingActivity setting = Ui.open(SpaceSettingActivity.class, new Intent().putExtra("SpaceStationBean", info(id)));
        Ui.run(1500);
        // shown once my membership has come (my card's name)
        assertTrue(Ui.runUntil(8000, () -> ((TextView) setting.findViewById(R.id.my_card_name_tv)).getText().length() > 0));
        return setting;
    }

    public static void pickPhotos(Activity screen, String... names) throws Exception {
        // Takes the intent the screen started for result, so the click that opens the picker must
        // come before this call. Each name goes through Ui.picture, and the list is delivered back
        // under KEY_SELECTED_PHOTOS with RESULT_OK.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        for (String n : names) photos.add(Ui.picture(n));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
    }

    /**
     * Clicks the confirm button of the most recently shown dialog; the cast fails if that dialog
     * is not a BaseStyleDialog.
     */
    static void confirmDialog() {
        ((BaseStyleDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
    }

    /** Create a station from its form (cover, star, name, text; first without text), then edit it. */
    @Test
    public void createsAndEditsStation() throws Exception {
        Accounts.signUp("站长甲", "secret66");
        CreateSpaceActivity form = Ui.open(CreateSpaceActivity.class, null);
        form.findViewById(R.id.cover_iv).performClick();
        // Picks row 1 of the dialog the cover tap opened; pickPhotos then answers the picker that
        // this row started.
        Ui.tapRow(Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        pickPhotos(form, "cover");
        form.findViewById(R.id.choose_star_ll).performClick();
        Dialog star = ShadowDialog.getLatestDialog();
        RecyclerView specialties = star.findViewById(R.id.content_recycler_view);
        // The tap needs the row to exist, so the test first waits for the specialty list to load
        // its 2 rows.
        assertTrue(Ui.runUntil(5000, () -> specialties.getAdapter().getItemCount() == 2));
        Ui.tapRow(specialties, "物理");
        // The chosen field shows the subject and the specialty joined by " - ".
        assertEquals("理学 - 物理", ((TextView) form.findViewById(R.id.choose_tv)).getText().toString());
        String name = Stations.unique("数学角");
        ((EditText) form.findViewById(R.id.name_tv)).setText(name);
        form.findViewById(R.id.publish_tv).performClick();
        // The first publish, with no description, is refused with the fill-description toast, and
        // the form stays open for the next try.
        assertEquals(app.getString(R.string.tip_fill_space_station_desc), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.desc_ed)).setText("一起讨论数学题");
        form.findViewById(R.id.publish_tv).performClick();
        // With the description filled, the form finishes once creation succeeds; up to 8000 is
        // allowed for the upload and the request.
        assertTrue(Ui.runUntil(8000, form::isFinishing));

        // The cache is off so that the list includes the station just made. Index 0 of the created
        // list is that station, because this account was just signed up and has made only this
        // one.
        SpaceStationBean mine = HttpReq.doHttpReqForObject(RequestManage.newGetMySpaceStationReq(app).enableCache(false),
                com.mirivel.wowo.android.spacestation.bean.MySpaceStation.class).getCreateSpaceList().get(0);
        assertEquals(name, mine.getName());
        assertEquals("一起讨论数学题", mine.getDescribe());
        assertEquals("物理", mine.getSpecialtyName());
        // The uploaded cover is stored as a path under spacestation/spacecover.
        assertTrue(mine.getCoverUrl().startsWith("{i8photo}/spacestation/spacecover/"));

        // the owner edits it from the station's settings
        SpaceSettingActivity setting = openSettings(mine.getId());
        setting.findViewById(R.id.info_llc).performClick();
        // Settings start the edit form for result; the test opens CreateSpaceActivity itself from
        // that intent, and the form comes up filled with the current name.
        Intent toEdit = shadowOf(setting).getNextStartedActivityForResult().intent;
        CreateSpaceActivity edit = Ui.open(CreateSpaceActivity.class, toEdit);
        assertEquals(name, ((EditText) edit.findViewById(R.id.name_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.desc_ed)).setText("每周一道难题");
        edit.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(5000, edit::isFinishing));
        // The description is read back from the server to show the edit was saved, not just
        // displayed.
        assertEquals("每周一道难题", info(mine.getId()).getDescribe());
    }

    /** A visitor opens a station, reads its posts, joins it and is counted among its members. */
    @Test
    public void browsesAndJoinsStation() throws Exception {
        Accounts.signUp("老站长", "secret66");
        // The two posts are made in this order, so the later one must be listed first on the home
        // pager.
        SpaceStationBean s = Stations.make(Stations.unique("天文台"), "今晚看月亮", "明天观测木星");
        // From here requests run as the visitor, who is not a member of the station.
        Accounts.signUp("访客乙", "secret66");
        SpaceStationHomeActivity home = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        Ui.run(3000);
        assertEquals(s.getName(), ((TextView) home.findViewById(R.id.spac_name_tv)).getText().toString());
        assertEquals("老站长", ((TextView) home.findViewById(R.id.name_tv)).getText().toString());
        // One member, the owner, and the two posts made above.
        assertTrue(((TextView) home.findViewById(R.id.info_tv)).getText().toString().startsWith("1成员 · 2内容"));
        String posts = Ui.texts(home.findViewById(R.id.view_pager));
        // Both posts must be present and the later one first: its index is 0 or more and below the
        // earlier post's index. The message argument prints the pager text if the check fails.
        assertTrue(posts, posts.indexOf("明天观测木星") >= 0 && posts.indexOf("明天观测木星") < posts.indexOf("今晚看月亮"));

        home.findViewById(R.id.publish_acb).performClick();
        // A non-member tapping publish gets the not-a-member toast instead of a publish screen.
        assertEquals(app.getString(R.string.tip_not_is_member_not_support), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.join_btn).performClick();
        // Joining counts as done once the publish button shows; the member count then reads 2.
        assertTrue(Ui.runUntil(5000, () -> home.findViewById(R.id.publish_acb).getVisibility() == View.VISIBLE));
        assertTrue(((TextView) home.findViewById(R.id.info_tv)).getText().toString().startsWith("2成员"));
    }

    /** A member reports the owner; the owner sets who may post, silences a member, and hands the station over. */
    @Test
    public void managesStation() throws Exception {
        UserInfo owner = Accounts.signUp("管理甲", "secret66");
        SpaceStationBean s = Stations.make(Stations.unique("棋社"));
        Accounts.signUp("棋友乙", "secret66");
        // Each join runs as the account signed up just before it, so both new accounts become
        // members.
        HttpReq.doHttpReqForObject(RequestManage.newJoinSpaceStationReq(app, s.getId()), String.class);
        UserInfo c = Accounts.signUp("棋友丙", "secret66");
        HttpReq.doHttpReqForObject(RequestManage.newJoinSpaceStationReq(app, s.getId()), String.class);
        // a plain member has no manage entry; he may report the owner, with a reason and what happened
        SpaceSettingActivity asMember = openSettings(s.getId());
        // A plain member's settings hide the manage entry.
        assertEquals(View.GONE, asMember.findViewById(R.id.manage).getVisibility());
        // The report screen's limits and reason menu are needed only while it loads, so both are
        // cleared right after, before they can reach later tests.
        System.setProperty("server.reportKing", "{\"contentCount\":200,\"imgCount\":3}");
        System.setProperty("server.reportMenu", "[\"不作为\",\"滥用权限\"]");
        asMember.findViewById(R.id.report_king_tv).performClick();
        ReportKingActivity report = Ui.next(asMember, ReportKingActivity.class);
        Ui.run(1000);
        System.clearProperty("server.reportKing");
        System.clearProperty("server.reportMenu");
        Ui.tapRow(report.findViewById(R.id.checkbox_recycler_view), "滥用权限");
        ((EditText) report.findViewById(R.id.content_ed)).setText("随意删帖");
        report.findViewById(R.id.submit_tv).performClick();
        // The report screen finishes once the report is sent, and the success toast follows.
        assertTrue(Ui.runUntil(5000, report::isFinishing));
        assertEquals(app.getString(R.string.word_report_succ), ShadowToast.getTextOfLatestToast());

        // Switch back to the owner, whose settings show the manage entry.
        Stations.use(owner);
        SpaceSettingActivity setting = openSettings(s.getId());
        setting.findViewById(R.id.manage).performClick();
        SpaceManageActivity manage = Ui.next(setting, SpaceManageActivity.class);
        manage.findViewById(R.id.publish_rule).performClick();
        SetPublishAllowRuleActivity rule = Ui.next(manage, SetPublishAllowRuleActivity.class);
        rule.findViewById(R.id.only_king_ll).performClick();
        assertTrue(Ui.runUntil(5000, rule::isFinishing));
        // Choosing owner-only posting is checked on the server: the station's speakState reads "1"
        // afterwards.
        assertEquals("1", settings(s.getId()).getSpaceMessage().getSpeakState());

        manage.findViewById(R.id.member_llc).performClick();
        SpaceMemberListActivity members = Ui.next(manage, SpaceMemberListActivity.class);
        Ui.run(1500);
        Ui.tapRow(Ui.list(members.getWindow().getDecorView()), "棋友乙");
        MemberSpaceListActivity member = Ui.next(members, MemberSpaceListActivity.class);
        Ui.run(1500);
        member.findViewById(R.id.more_ll).performClick();
        // The member's more menu is answered with the quiet row, found by its string, which starts
        // the speak-limit screen for result.
        Ui.tapRow(Ui.list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.space_mgr_member_quiet));
        Intent toLimit = shadowOf(member).getNextStartedActivityForResult().intent;
        SetSpeakLimitActivity days = Ui.open(SetSpeakLimitActivity.class, toLimit);
        days.findViewById(R.id.select_1).performClick();
        // The limit screen is opened by hand from that intent with option 1 chosen, and its result
        // code and intent are handed back to the member screen as on a normal return.
        shadowOf(member).receiveResult(toLimit, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertTrue(Ui.runUntil(5000, () -> member.findViewById(R.id.limit_tv).getVisibility() == View.VISIBLE));
        String fansId = ((SpaceMemberBean) member.getIntent().getSerializableExtra("SpaceMemberBean")).getId();
        // The server now holds an end time for the silence, so a value above 0 shows it was saved.
        assertTrue(HttpReq.doHttpReqForObject(RequestManage.newGetSpaceMemberInfoReq(app, fansId), SpaceMemberBean.class).getEndShutupTime() > 0);

        // the owner cannot just leave: he goes to the dissolve screen, and hands the station over to 丙
        setting.findViewById(R.id.leave_space_tv).performClick();
        // For the owner, leaving leads to the dissolve confirmation screen instead of a plain
        // exit.
        ConfirmDestroyActivity confirm = Ui.next(setting, ConfirmDestroyActivity.class);
        confirm.findViewById(R.id.make_over_tv).performClick();
        MakeOverKingActivity makeOver = Ui.next(confirm, MakeOverKingActivity.class);
        Ui.run(1500);
        Ui.tapRow(Ui.list(makeOver.getWindow().getDecorView()), "棋友丙");
        confirmDialog();
        // After the hand-over dialog is confirmed, this polls the server until the station's uid
        // is the new owner's.
        assertTrue(Ui.runUntil(5000, () -> c.getUid().equals(info(s.getId()).getUid())));
    }

    /** The owner posts text and two pictures from the station page; a post with a link is kept as a draft and published from the drafts; one is laid out in the multi-text editor, with two pictures in its body. */
    @Test
    public void postsIntoStationWithDraft() throws Exception {
        Accounts.signUp("摄影师", "secret66");
        SpaceStationBean s = Stations.make(Stations.unique("光影社"));
        SpaceStationHomeActivity home = Ui.open(SpaceStationHomeActivity.class, new Intent().putExtra("id", s.getId()));
        Ui.run(1500);
        home.findViewById(R.id.publish_acb).performClick();
        // The publish screen may start after a delay, so the test polls for it before taking its
        // intent.
        assertTrue(Ui.runUntil(5000, () -> shadowOf(home).peekNextStartedActivityForResult() != null));
        Intent toPublish = shadowOf(home).getNextStartedActivityForResult().intent;
        PublishShowActivity publish = Ui.open(PublishShowActivity.class, toPublish);
        publish.findViewById(R.id.publish_tv).performClick();
        // An empty post is refused with the input-content toast.
        assertEquals(app.getString(R.string.space_publish_input_content), ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.content_et)).setText("校园的黄昏");
        publish.findViewById(R.id.add_image_ll).performClick();
        pickPhotos(publish, "dusk1", "dusk2");
        publish.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(8000, publish::isFinishing));
        // The home pager is checked for the new post only after the publish result has been
        // delivered back to it.
        shadowOf(home).receiveResult(toPublish, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertTrue(Ui.runUntil(5000, () -> Ui.texts(home.findViewById(R.id.view_pager)).contains("校园的黄昏")));
        // list[0] of news is the post just published; its two media entries are the two pictures,
        // each stored under the show/image path.
        com.alibaba.fastjson.JSONObject post = JSON.parseObject(news(s.getId())).getJSONArray("list").getJSONObject(0);
        assertEquals("校园的黄昏", post.getString("content"));
        assertEquals(2, post.getJSONArray("mediasList").size());
        assertTrue(post.getJSONArray("mediasList").getJSONObject(1).getString("mediaUrl").startsWith("{i8photo}/spacestation/show/image/"));

        // a second post is left as a draft, then published from the drafts
        home.findViewById(R.id.publish_acb).performClick();
        assertTrue(Ui.runUntil(5000, () -> shadowOf(home).peekNextStartedActivityForResult() != null));
        PublishShowActivity second = Ui.open(PublishShowActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        ((EditText) second.findViewById(R.id.content_et)).setText("明早的日出");
        second.findViewById(R.id.add_link_ll).performClick();
        Intent toLink = shadowOf(second).getNextStartedActivityForResult().intent;
        IncludeLinkActivity link = Ui.open(IncludeLinkActivity.class, toLink);
        ((EditText) link.findViewById(R.id.link_ed)).setText("https://m.app.example/sunrise");
        link.findViewById(R.id.menu_tv).performClick();
        // The link screen's result is handed back to the second publish screen before the user
        // backs out.
        shadowOf(second).receiveResult(toLink, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        Ui.run(500);
        // Backing out with unsent content raises a dialog; confirming it closes the screen and
        // keeps the post in the drafts.
        second.onBackPressed();
        confirmDialog();
        assertTrue(second.isFinishing());
        PublishDraftActivity drafts = Ui.open(PublishDraftActivity.class, null);
        Ui.run(1000);
        Ui.tapRow(Ui.list(drafts.getWindow().getDecorView()), "明早的日出");
        // Tapping the draft restarts the publish screen for result, filled with the draft.
        Intent resume = shadowOf(drafts).getNextStartedActivityForResult().intent;
        PublishShowActivity again = Ui.open(PublishShowActivity.class, resume);
        again.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(8000, again::isFinishing));
        shadowOf(drafts).receiveResult(resume, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Ui.run(1000);
        // Once published, the draft is gone from the drafts list.
        assertFalse(Ui.rows(Ui.list(drafts.getWindow().getDecorView())).contains("明早的日出"));
        com.alibaba.fastjson.JSONObject fromDraft = JSON.parseObject(news(s.getId())).getJSONArray("list").getJSONObject(0);
        assertEquals("明早的日出", fromDraft.getString("content"));
        // The link is stored as the first media item, with type "link" and the URL exactly as
        // typed.
        assertEquals("link", fromDraft.getJSONArray("mediasList").getJSONObject(0).getString("type"));
        assertEquals("https://m.app.example/sunrise", fromDraft.getJSONArray("mediasList").getJSONObject(0).getString("mediaUrl"));

        // a third post is laid out in the multi-text editor: a cover, a title and the text
        home.findViewById(R.id.publish_acb).performClick();
        assertTrue(Ui.runUntil(5000, () -> shadowOf(home).peekNextStartedActivityForResult() != null));
        PublishShowActivity third = Ui.open(PublishShowActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        ((EditText) third.findViewById(R.id.content_et)).setText("显影、停显、定影");
        third.findViewById(R.id.multi_text_tv).performClick();
        Intent toMulti = shadowOf(third).getNextStartedActivityForResult().intent;
        PublishMultiTextActivity multi = Ui.open(PublishMultiTextActivity.class, toMulti);
        RecyclerView parts = multi.findViewById(R.id.recycler_view);
        // Tapping part 0 starts the picker, answered with the cover photo; part 1 holds the title
        // field.
        Ui.tapRow(parts, 0);
        pickPhotos(multi, "darkroom");
        ((EditText) parts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_ed)).setText("暗房入门");
        multi.findViewById(R.id.bottom_ll).findViewById(R.id.img_iv).performClick();
        // The bottom bar's image button adds two more pictures, placed after the text.
        pickPhotos(multi, "enlarger", "tray");
        Ui.run(1000);
        multi.findViewById(R.id.menu_tv).performClick();
        // menu_tv finishes the editor with its parts as the result, which is then passed back to
        // the publish screen.
        assertTrue(multi.isFinishing());
        shadowOf(third).receiveResult(toMulti, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
        third.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(8000, third::isFinishing));
        // multiText keeps the layout order: 0 the cover picture, 1 the title, 2 the text typed on
        // the publish screen, 3 and 4 the two later pictures.
        com.alibaba.fastjson.JSONArray multiText = JSON.parseObject(news(s.getId())).getJSONArray("list").getJSONObject(0).getJSONArray("multiText");
        assertTrue(multiText.getJSONObject(0).getJSONObject("media").getString("mediaUrl").startsWith("{i8photo}/spacestation/show/image/"));
        assertEquals("暗房入门", multiText.getJSONObject(1).getJSONObject("text").getString("text"));
        assertEquals("显影、停显、定影", multiText.getJSONObject(2).getJSONObject("text").getString("text"));
        assertTrue(multiText.getJSONObject(3).getJSONObject("media").getString("mediaUrl").startsWith("{i8photo}/spacestation/show/image/")
                && multiText.getJSONObject(4).getJSONObject("media").getString("mediaUrl").startsWith("{i8photo}/spacestation/show/image/"));
    }

    /** A post from the home "+": the station is picked among those I last posted to, and the post lands there. */
    @Test
    public void postsFromHomeIntoAPickedStation() throws Exception {
        Accounts.signUp("随手发", "secret66");
        // This station already has a post, so it is the recently used one; the second station has
        // none.
        SpaceStationBean used = Stations.make(Stations.unique("常去站"), "上次发在这里");
        Stations.make(Stations.unique("新建站"));
        HomeActivity home = Ui.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_publish).performClick();
        PublishShowActivity publish = Ui.next(home, PublishShowActivity.class);
        ((EditText) publish.findViewById(R.id.content_et)).setText("从首页发的");
        publish.findViewById(R.id.select_spac_ll).performClick();
        Intent toSelect = shadowOf(publish).getNextStartedActivityForResult().intent;
        SelectSpaceActivity select = Ui.open(SelectSpaceActivity.class, toSelect);
        Ui.run(1500);
        // only the recently used group starts open
        Ui.tapRow(Ui.list(select.getWindow().getDecorView()), used.getName());
        // Tapping the station picks it and closes the selector, whose result is passed back to the
        // publish screen.
        assertTrue(Ui.runUntil(5000, select::isFinishing));
        shadowOf(publish).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        publish.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(8000, publish::isFinishing));
        // The new post is listed first in the news of the station picked, not the other one.
        assertEquals("从首页发的", JSON.parseObject(news(used.getId())).getJSONArray("list").getJSONObject(0).getString("content"));
    }

    /** The topics list, a topic's page, and joining its talk from there. */
    @Test
    public void browsesTopicsAndJoinsOne() throws Exception {
        // The unique prefix keeps topic ids a and b distinct from topics made in other runs.
        String id = Stations.unique("t");
        System.setProperty("server.topics", "[{\"id\":\"" + id + "a\",\"name\":\"期末复习\",\"description\":\"复习经验\"},"
                + "{\"id\":\"" + id + "b\",\"name\":\"社团招新\",\"description\":\"各社团招新\"}]");
        Accounts.signUp("话题达人", "secret66");
        AllTopicListActivity all = Ui.open(AllTopicListActivity.class, null);
        Ui.run(1500);
        String rows = Ui.rows(Ui.list(all.getWindow().getDecorView()));
        // Each row shows a topic name followed by its discussion count, 0 for both before any
        // post.
        assertTrue(rows, rows.contains("期末复习 0次讨论") && rows.contains("社团招新 0次讨论"));
        // The tap goes to the click_ll view inside the row.
        Ui.tapRow(Ui.list(all.getWindow().getDecorView()), "社团招新", R.id.click_ll);
        TopicListActivity topic = Ui.next(all, TopicListActivity.class);
        Ui.run(1500);
        assertEquals("社团招新", ((TextView) topic.findViewById(R.id.title_tv)).getText().toString());

        topic.findViewById(R.id.add_convers_fl).performClick();
        PublishShowActivity publish = Ui.next(topic, PublishShowActivity.class);
        ((EditText) publish.findViewById(R.id.content_et)).setText("篮球社招新啦");
        publish.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.runUntil(8000, publish::isFinishing));
        // The new post appears on the topic's own page.
        assertTrue(Ui.runUntil(5000, () -> Ui.rows(Ui.list(topic.getWindow().getDecorView())).contains("篮球社招新啦")));
        // the topics list puts the one just discussed first, with its post
        assertTrue(Ui.runUntil(5000, () -> Ui.rows(Ui.list(all.getWindow().getDecorView())).startsWith("社团招新 1次讨论 ")));
        assertTrue(Ui.rows(Ui.list(all.getWindow().getDecorView())).contains("篮球社招新啦"));
        // the post's preview takes its share of the row's width
        View preview = Ui.find(Ui.list(all.getWindow().getDecorView()), "篮球社招新啦");
        while (((View) preview.getParent()).getId() != R.id.content_ll) preview = (View) preview.getParent();
        assertTrue(preview.getWidth() > 0);
    }
}
