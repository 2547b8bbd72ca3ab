/*
 * Keeps, in the local database, the highest hit count seen for each item id and raises incoming
 * counts to it, so a displayed count does not drop below one already saved. A single instance is
 * built on the first call to get and reads the cache switch once. With the switch off, save does
 * nothing and getHit yields 0, so every fitHit leaves counts as given. The fitHit methods only
 * read; save is the one writer.
 */
package com.mirivel.wowo.android.spacestation.db;

import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.home.bean.KnowledgeRaysBanner;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;

import java.util.List;

public class SpaceStationHitCacheHelp {

    /**
     * Read once in the constructor; a later change to the app config does not reach this instance.
     */
    private boolean enableCache;

    private SpaceStationHitCacheHelp(){
        enableCache = AppConfigUtils.get().getEnableCacheHit();
    }

    public static SpaceStationHitCacheHelp get(){
        return InnerHolderClass.mSpaceStationHitCacheHelp;
    }

    public void save(String id, int hit) {
        if (!enableCache || TextUtil.isEmpty(id)) return;
        int hitCache = getHit(id);
        // Writes only when nothing is cached or the new count is higher: cached 120 and hit 100
        // keep 120, while hit 150 replaces it.
        if (hitCache == 0 || hitCache < hit) {
            getDataBase().save(new SpaceStationHit(id, hit));
        }
    }

    /**
     * Returns the larger of the cached and given counts: cached 120 and given 100 give 120; with
     * the cache off the given count comes back unchanged.
     */
    public int getFixHit(String id, int hit) {
        int hitCache = getHit(id);
        return Math.max(hitCache, hit);
    }

    public int getHit(String id) {
        if (!enableCache || TextUtil.isEmpty(id)) return 0;
        SpaceStationHit hit = getDataBase().queryById(id, SpaceStationHit.class);
        if (hit != null) {
            return hit.getHit();
        }
        return 0;
    }

    private DataBase getDataBase() {
        return MeiApplication.getLiteDB();
    }

    public void fitHit(SpaceStationBean bean) {
        if (bean != null) {
            bean.setHits(getFixHit(bean.getId(), bean.getHits()));
        }
    }

    public void fitHit(KnowledgeRaysBanner bean) {
        if (bean != null) {
            bean.setHits(getFixHit(bean.getId(), bean.getHits()));
        }
    }

    public TopicBean fitHit(TopicBean bean) {
        if (bean != null) {
            bean.setHotValue(getFixHit(bean.getId(), bean.getHotValue()));
        }
        return bean;
    }

    public List<TopicBean> fitHit(List<TopicBean> beans) {
        if (!Utils.isEmpty(beans)) {
            for (TopicBean bean : beans) {
                bean.setHotValue(getFixHit(bean.getId(), bean.getHotValue()));
            }
        }
        return beans;
    }

    public List<SpaceStationBean> fitHits(List<SpaceStationBean> stationBeans) {
        if (!Utils.isEmpty(stationBeans)) {
            for (SpaceStationBean bean : stationBeans) {
                fitHit(bean);
            }
        }
        return stationBeans;
    }

    /**
     * Only banners whose isSpaceStation is true are adjusted; the others keep their hits.
     */
    public List<KnowledgeRaysBanner> fitHits4Banner(List<KnowledgeRaysBanner> stationBeans) {
        if (!Utils.isEmpty(stationBeans)) {
            for (KnowledgeRaysBanner bean : stationBeans) {
                if (bean.isSpaceStation())
                fitHit(bean);
            }
        }
        return stationBeans;
    }

    /**
     * The JVM builds this instance once, the first time get touches this holder class.
     */
    private static class InnerHolderClass {
        private final static SpaceStationHitCacheHelp mSpaceStationHitCacheHelp = new SpaceStationHitCacheHelp();
    }
}
