package com.mirivel.wowo.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    public static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        String txt = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String extra = v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : "";
        if (v.getVisibility() != View.VISIBLE) return;
        if (!txt.equals(" ''") && (!txt.isEmpty() || !extra.isEmpty() || v instanceof android.support.v4.view.ViewPager)) System.out.println(ind + v.getClass().getSimpleName() + " " + id + txt + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Accounts.signUp("探索者", "secret66");
        SpaceStationBean s = new SpaceStationBean();
        s.setName("探索站" + System.nanoTime() % 1000);
        s.setDescribe("desc");
        s.setCoverUrl("{i8photo}/x.jpg");
        String r = HttpUtils.get().doHttpRequest(RequestManage.newCreateSpacStationReq(app, s));
        System.out.println("create: " + r);
        String id = new org.json.JSONObject(r).getString("data");
        s.setId(id);
        for (int i = 0; i < 2; i++) {
            PublishShowBean p = new PublishShowBean();
            p.setSelectSpac(s);
            p.setContent("第" + i + "条帖子");
            System.out.println("publish: " + HttpUtils.get().doHttpRequest(RequestManage.newPublishShowReq(app, p)));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle(4000);
        dump(home.getWindow().getDecorView(), "");
        for (int t : new int[]{R.id.home_tab_time_machine, R.id.home_tab_space_station, R.id.home_tab_message, R.id.home_tab_mine}) {
            home.findViewById(t).performClick();
            TestSupport.idle(3000);
            System.out.println("===== tab " + t);
            dump(home.findViewById(R.id.home_single_page), "");
        }
    }
}
