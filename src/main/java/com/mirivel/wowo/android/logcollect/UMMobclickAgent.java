/*
 * Reports reading and hit events to the Umeng MobclickAgent, each with a parameter map built on
 * genBase. Because those maps drop null values, a missing id or user field is omitted rather than
 * sent as null.
 */
package com.mirivel.wowo.android.logcollect;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class UMMobclickAgent {

    /**
     * A null article or a duration of zero or less sends nothing.
     */
    public static void doRead(TimeChineBean article, long duration) {
        if (article == null || duration <= 0) {
            return;
        }

        // readTime is attached after either branch, so both content types carry the duration.
        NoNullValueHashMap params = (article.isSpaceContent() ? genBaseSc(article.spaceId, article.getArticleId())
                : genBaseTc(article.getArticleId(), article.getSourceId())).put2("readTime", duration + "");

        // The event code and the id keys follow the same isSpaceContent branch, so the parameters
        // always match the event.
        MobclickAgent.onEvent(MeiApplication.getContext(), article.isSpaceContent() ? "SS10" : "TM10", params);
    }

    /**
     * Reports a hit on a space station.
     */
    public static void doSpaceStationHit(String spaceStationId) {
        MobclickAgent.onEvent(MeiApplication.getContext(), "SS13", genBase()
                .put2("spaceStationId", spaceStationId));
    }

    /**
     * Reports a hit on a public account source.
     */
    public static void doPublicNoHit(String sourceId) {
        MobclickAgent.onEvent(MeiApplication.getContext(), "TM13", genBase()
                .put2("sourceId", sourceId));
    }

    /**
     * Adds the article id under "broadcastId" and the source id to the shared base fields.
     */
    private static NoNullValueHashMap genBaseTc(String articleID, String sourceId) {
        return genBase()
                .put2("broadcastId", articleID)
                .put2("sourceId", sourceId);
    }

    /**
     * Adds the article id under "contentId" and the station id to the shared base fields.
     */
    private static NoNullValueHashMap genBaseSc(String spaceStationId, String articleId) {
        return genBase()
                .put2("contentId", articleId)
                .put2("spaceStationId", spaceStationId);
    }

    /**
     * Adds a fixed version string plus the current user id and name from UserUtils, read through
     * the application context; a null id or name is skipped by the map.
     */
    private static NoNullValueHashMap genBase() {
        NoNullValueHashMap map = new NoNullValueHashMap();
        Context applicationContext = MeiApplication.getContext();
        map.put2("sVersion", "2.6.7")
                .put2("uid", UserUtils.getUserId(applicationContext))
                .put2("uname", UserUtils.getUserName(applicationContext))
        ;
        return map;
    }
}
