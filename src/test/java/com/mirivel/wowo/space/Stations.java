package com.mirivel.wowo.space;

import android.content.Context;

import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/** Shared by the home and station tests: what a test sets up through the app's own requests. */
public final class Stations {

    /** A name no test used before in this run. */
    public static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /** A station of the signed-in user, made through the app's create request, with posts. */
    public static SpaceStationBean make(String name, String... posts) {
        Context app = RuntimeEnvironment.getApplication();
        SpaceStationBean s = new SpaceStationBean();
        s.setName(name);
        s.setDescribe("关于" + name);
        s.setCoverUrl("{i8photo}/cover.jpeg");
        s.setSpecialtyId("711");
        s.setId(HttpReq.doHttpReqForObject(RequestManage.newCreateSpacStationReq(app, s), String.class));
        for (String text : posts) post(s, text);
        return s;
    }

    /** A post of the signed-in user into the station (with the media given), through the app's publish request; its id. */
    public static String post(SpaceStationBean s, String text, ExtMedia... media) {
        PublishShowBean p = new PublishShowBean();
        p.setSelectSpac(s);
        p.setContent(text);
        if (media.length > 0) p.setMedia(java.util.Arrays.asList(media));
        String id = HttpReq.doHttpReqForObject(RequestManage.newPublishShowReq(RuntimeEnvironment.getApplication(), p), String.class);
        assertNotNull(id);
        return id;
    }

    /** The app runs as that (signed-up) user again. */
    public static void use(UserInfo u) {
        Context app = RuntimeEnvironment.getApplication();
        UserUtils.saveUser2Preferences(app, u);
        Utils.updateLoginState(app);
    }

    private Stations() {
    }
}
