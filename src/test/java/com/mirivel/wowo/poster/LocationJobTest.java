package com.mirivel.wowo.poster;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.poster.view.PosterRouteActivity;
import com.mirivel.wowo.chat.LocSelectActivity;
import com.mirivel.wowo.chat.LocShowActivity;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.ui.dialog.LoadingDialog;
import com.mirivel.wowo.view.qrcode.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The route screen's intent, to a venue given by name, address and place. */
    static Intent routeToTheLibrary() {
        return new Intent(RuntimeEnvironment.getApplication(), PosterRouteActivity.class)
                .putExtra("SimpleLocInfo", new SimpleLocInfo("西湖区图书馆", "杭州市西湖区文一路1号", 30.27, 120.15));
    }

    @After
    public void noFix() {
        for (String k : new String[]{"lat", "lng", "addr", "city"}) System.clearProperty("baidu.location." + k);
    }

    @Test
    public void shareWhereIAmThenViewItAndAskTheWay() {
        System.setProperty("baidu.location.lat", "30.2741");
        System.setProperty("baidu.location.lng", "120.1551");
        System.setProperty("baidu.location.addr", "浙江省杭州市西湖区文三路90号");
        System.setProperty("baidu.location.city", "杭州市");

        // the chat's location picker: sending before a place is known is refused
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        chat.startActivityForResult(new Intent(chat, LocSelectActivity.class), LocSelectActivity.RESULT_CODE);
        Intent asked = shadowOf(chat).getNextStartedActivity();
        LocSelectActivity select = Robolectric.buildActivity(LocSelectActivity.class, asked).setup().get();
        select.findViewById(R.id.send_v).performClick();
        assertEquals("请选择一个位置", ShadowToast.getTextOfLatestToast());

        // once located, the places around are listed with where I am picked first, and it is sent
        TestSupport.idle(1500);
        assertEquals(2, Jobs.texts(Jobs.root(select), "浙江省杭州市西湖区文三路90号").size());
        select.findViewById(R.id.send_v).performClick();
        assertEquals(true, select.isFinishing());
        PoiInfo sent = Jobs.parceled(shadowOf(select).getResultIntent()).getParcelableExtra(LocSelectActivity.RESULT_DATA);
        assertEquals(30.2741, sent.location.latitude, 1e-9);

        // the place as the chat shows it: name, address, and the way there
        LocShowActivity.toAc(chat, new SimpleLocInfo(sent));
        LocShowActivity show = Jobs.next(chat, LocShowActivity.class);
        assertEquals("浙江省杭州市西湖区文三路90号", ((TextView) show.findViewById(R.id.loc_address_tv)).getText().toString());
        show.findViewById(R.id.operation_v).performClick();
        TestSupport.idle(1000);
        Jobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网页导航");
        TestSupport.idle(1000);
        Intent web = shadowOf(show).getNextStartedActivity();
        assertEquals(true, web.getStringExtra(WebActivity.RESULT).contains("destination=latlng:30.2741,120.1551"));
    }

    @Test
    public void withoutAFixOrAFoundPlaceNothingIsShownAsIfItWere() {
        // no position: the picker says so, lists nothing and sends nothing
        LocSelectActivity select = Robolectric.buildActivity(LocSelectActivity.class).setup().get();
        TestSupport.idleUntil(8000, () -> !Jobs.texts(Jobs.root(select), "加载失败").isEmpty());
        assertEquals(1, Jobs.texts(Jobs.root(select), "加载失败").size());
        select.findViewById(R.id.send_v).performClick();
        assertEquals("请选择一个位置", ShadowToast.getTextOfLatestToast());

        // an address of a post that the place search does not find
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        LocShowActivity.toAc(post, "杭州市·没有这个地方");
        LocShowActivity show = Jobs.next(post, LocShowActivity.class);
        assertEquals(true, ShadowToast.showedToast("获取位置信息失败!"));
        assertEquals("", ((TextView) show.findViewById(R.id.loc_name_tv)).getText().toString());
    }

    @Test
    public void theRouteFindsMeOnARetryAfterNoFix() {
        // no fix at first: the route to a venue offers to try again
        Robolectric.buildActivity(PosterRouteActivity.class, routeToTheLibrary()).setup();
        TestSupport.idleUntil(8000, () -> ShadowDialog.getLatestDialog() != null
                && !Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").isEmpty());

        // a fix now: the retry finds it and the screen stops waiting
        System.setProperty("baidu.location.lat", "30.2741");
        System.setProperty("baidu.location.lng", "120.1551");
        Jobs.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        TestSupport.idle(1500);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertEquals(false, shown instanceof LoadingDialog && shown.isShowing());
        }
    }

    @Test
    public void aRouteClosedBeforeAFixHearsNoMoreOfIt() {
        // the screen is left while the place is still being looked for
        Robolectric.buildActivity(PosterRouteActivity.class, routeToTheLibrary()).setup().pause().stop().destroy();
        TestSupport.idle(3000);
        Dialog last = ShadowDialog.getLatestDialog();
        assertEquals(false, last.isShowing() && !Jobs.texts(last.getWindow().getDecorView(), "重试").isEmpty());
    }
}
