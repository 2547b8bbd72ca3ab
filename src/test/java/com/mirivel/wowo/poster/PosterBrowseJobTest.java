/*
 * Tests browsing posters end to end. Posters are first published straight through HttpReq and
 * RequestManage, and then the screens are driven with Jobs. Jobs.result carries each picker's
 * answer back to the activity that asked for it. The first test filters by city, searches, opens
 * details, replies, attends (which writes an event into the installed PhoneCalendar) and opens the
 * web route. The second test checks that two quick swipes each attend their own poster. Each test
 * grants permissions, installs the calendar and signs up a fresh user before any screen opens.
 */
package com.mirivel.wowo.poster;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.poster.view.PosterHomeActivity;
import com.mirivel.wowo.android.poster.view.PosterListActivity;
import com.mirivel.wowo.android.poster.view.PosterReplyActivity;
import com.mirivel.wowo.android.poster.view.PosterRouteActivity;
import com.mirivel.wowo.android.poster.view.PosterSearchActivity;
import com.mirivel.wowo.android.poster.view.SelectCityActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosterBrowseJobTest {

    /**
     * Publishes the poster without a classify.
     */
    static String publish(String title, String city, String area) throws Exception {
        return publish(title, city, area, null);
    }

    /**
     * Builds a poster that starts one day (86400000 ms) after now and ends two days after, costs
     * 20, and sits at 30.27, 120.15. The venue name is the area followed by 图书馆, and the address
     * is city, area and 文一路1号. Those derived strings and coordinates are what the detail and route
     * assertions look for. The cover URL uses the absolute title hash, so different titles usually
     * get different paths. The server's data field is returned as a String, which the second test
     * uses as the poster id.
     */
    static String publish(String title, String city, String area, String classify) throws Exception {
        PosterBean p = new PosterBean();
        p.setClassify(classify);
        p.setTitle(title);
        p.setPoster("https://img.example/" + Math.abs(title.hashCode()) + ".png");
        p.setBeginTime(System.currentTimeMillis() + 86400000L);
        p.setEndTime(System.currentTimeMillis() + 2 * 86400000L);
        p.setCost("20");
        p.setCity(city);
        p.setArea(area);
        p.setLocation(area + "图书馆");
        p.setLocationAddress(city + area + "文一路1号");
        p.setLatitude(30.27);
        p.setLongitude(120.15);
        return HttpReq.doHttpReqForObject2(RequestManage.newPullPosterReq(RuntimeEnvironment.getApplication(), p)
                .setEntityObj("data"), String.class);
    }

    /** Writes a reply in the reply screen the detail opened and hands its result back. */
    static void reply(Activity detail, String text) {
        detail.findViewById(R.id.reply_tv).performClick();
        // The request is peeked rather than taken, so Jobs.next can still consume it. This intent
        // is the one receiveResult must be matched with.
        Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
        WriteReplyActivity write = Jobs.next(detail, WriteReplyActivity.class);
        ((EditText) write.findViewById(R.id.input_ed)).setText(text);
        write.findViewById(R.id.send_tv).performClick();
        // The writer's result intent is parceled and delivered to the detail, which shows the
        // reply or ignores an empty one.
        Jobs.result(detail, asked, write);
    }

    @Test
    public void browseFilterSearchDetailsCommentAttendAndRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Calendar access is needed for attending, location for the route screen, and the
        // phone-state and storage permissions for the screens that ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed before any screen opens, so the attend step writes its event into this
        // instance.
        PhoneCalendar calendar = PhoneCalendar.install();
        Accounts.signUp("海报读者", "poster31");
        publish("钱塘读书会", "杭州市", "西湖区");
        publish("钱塘音乐节", "杭州市", "滨江区");
        publish("湖畔音乐节", "湖州市", "吴兴区");

        // the poster list, filtered by the city picked from the city list
        PosterHomeActivity home = Robolectric.buildActivity(PosterHomeActivity.class).setup().get();
        // Lets the home screen finish its first load before the list button is tapped.
        TestSupport.idle(1500);
        home.findViewById(R.id.class_iv).performClick();
        PosterListActivity list = Jobs.next(home, PosterListActivity.class);
        list.findViewById(R.id.select_city_ll).performClick();
        // The city request is peeked so it can be matched with the result after SelectCityActivity
        // is built from the same queue.
        Intent pick = shadowOf(list).peekNextStartedActivityForResult().intent;
        SelectCityActivity select = Jobs.next(list, SelectCityActivity.class);
        // The city list fills in later, so the text is polled for up to five seconds.
        TestSupport.idleUntil(5000, () -> !Jobs.texts(Jobs.root(select), "杭州").isEmpty());
        Jobs.click(Jobs.root(select), "杭州");
        Jobs.result(list, pick, select);
        // Both Hangzhou posters contain the same title word, and the Huzhou one is filtered out.
        assertEquals(2, Jobs.texts(Jobs.root(list), "钱塘").size());
        assertEquals(0, Jobs.texts(Jobs.root(list), "湖畔").size());
        // Picking the city on the list also updates the home screen's city label.
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.city_tv)).getText().toString());

        // search, then the details of the one found
        home.findViewById(R.id.search_iv).performClick();
        PosterSearchActivity search = Jobs.next(home, PosterSearchActivity.class);
        EditText word = search.findViewById(R.id.search_ed);
        word.setText("读书");
        // IME_ACTION_SEARCH runs the search just as the keyboard's search key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idle(1500);
        assertEquals(0, Jobs.texts(Jobs.root(search), "音乐节").size());
        Jobs.click(Jobs.root(search), "钱塘读书会");
        PosterDetailActivity detail = Jobs.next(search, PosterDetailActivity.class);
        // The address is the one built in publish from city, area and the street text.
        assertEquals(1, Jobs.texts(Jobs.root(detail), "杭州市西湖区文一路1号").size());

        // a comment: an empty one is not sent, a written one is shown and kept
        reply(detail, "   ");
        assertEquals(1, Jobs.texts(Jobs.root(detail), "更多评论(0)").size());
        reply(detail, "周末一起去");
        assertEquals(1, Jobs.texts(Jobs.root(detail), "周末一起去").size());
        // Jobs.click prefers the exact text, and the label now shows one comment.
        Jobs.click(Jobs.root(detail), "更多评论(1)");
        PosterReplyActivity replies = Jobs.next(detail, PosterReplyActivity.class);
        assertEquals(1, Jobs.texts(Jobs.root(replies), "周末一起去").size());

        // attending puts it in the phone's calendar
        detail.findViewById(R.id.add_my_calendar_tv).performClick();
        TestSupport.idle(1500);
        // After attending, the button switches to the cancel-calendar wording.
        assertEquals(app.getString(R.string.word_cancel_calendar), ((TextView) detail.findViewById(R.id.add_my_calendar_tv)).getText().toString());
        // The first events row is the one the attend step inserted.
        ContentValues event = calendar.rows(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("钱塘读书会", event.getAsString(CalendarContract.Events.TITLE));

        // the route to the venue: its address, and the way there in the map web page
        detail.findViewById(R.id.loc_ll).performClick();
        PosterRouteActivity route = Jobs.next(detail, PosterRouteActivity.class);
        assertEquals("西湖区图书馆", ((TextView) route.findViewById(R.id.target_loc_name_tv)).getText().toString());
        route.findViewById(R.id.go_btn).performClick();
        TestSupport.idle(1000);
        Jobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网页导航");
        TestSupport.idle(1500);
        Intent web = shadowOf(route).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The destination carries the coordinates set in publish.
        assertTrue(web.getStringExtra(WebActivity.RESULT).contains("destination=latlng:30.27,120.15"));
    }

    @Test
    public void twoSwipesBeforeTheFirstAnswerAttendEachTheirOwnPoster() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneCalendar calendar = PhoneCalendar.install();
        Accounts.signUp("连滑两张的人", "poster32");
        // Local beans that carry only the server id and the title are enough for onMove.
        PosterBean first = new PosterBean().setId(publish("西溪读书会", "杭州市", "西湖区"));
        first.setTitle("西溪读书会");
        PosterBean second = new PosterBean().setId(publish("西溪音乐节", "杭州市", "西湖区"));
        second.setTitle("西溪音乐节");
        PosterHomeActivity home = Robolectric.buildActivity(PosterHomeActivity.class).setup().get();
        TestSupport.idle(1500);

        // the second card is swiped before the first one's answer has come
        home.onMove(first, 1, null);
        home.onMove(second, 1, null);
        TestSupport.idle(1500);
        assertTrue(first.isAttend());
        assertTrue(second.isAttend());
        // Rows keep their insertion order, so the events appear in the order of the swipes.
        List<ContentValues> events = calendar.rows(CalendarContract.Events.CONTENT_URI);
        assertEquals(2, events.size());
        assertEquals("西溪读书会", events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("西溪音乐节", events.get(1).getAsString(CalendarContract.Events.TITLE));
    }
}
