/*
 * Builds a list of the local stores that currently hold data, for the debug cache screen. getAll
 * makes one CacheBean per listed ORM entity class and counts that table's rows, in either the main
 * database or the play-list database. It then makes one bean per named SharedPreferences file and
 * counts its keys. Both helpers add a bean only when the count is nonzero, so empty tables and
 * files are left out. CacheListActivity calls getAll from an AsyncTask background thread because
 * the counts read from disk.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Table;
import com.tencent.qcloud.timchat.cache.MessageFileCache;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.chat.bean.ConversationSort;
import com.mirivel.wowo.android.chat.bean.MsgReadBean;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.store.PlayListDb;
import com.mirivel.wowo.android.home.bean.RecommendRecordBean;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.ireader.model.bean.BookRecordBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.utils.BookSpaceStationBean;
import com.mirivel.wowo.android.multiaccount.LoginAccountBean;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.db.CreateSpaceEditBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHit;
import com.mirivel.wowo.android.splash.SplashCoverBean;
import com.mirivel.wowo.android.task.bean.TaskPushBean;
import com.mirivel.wowo.android.timechine.bean.TCSearchHistoryBean;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.db.SubmitTask;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheDataHelp {

    /**
     * The result follows the call order below: database tables first, then preference files.
     * Skipped sources leave no gap.
     */
    public static List<CacheBean> getAll() {
        ArrayList<CacheBean> list = new ArrayList<>();
        DataBase wowoDb = MeiApplication.getLiteDB();
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(MessageFileCache.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(IMUserProfile.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(SubmitTask.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(ApiReqLog.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(TimeChineBean.class));
        // FMMusic rows live in the play list's own database, so they are counted there and not in
        // the main one.
        putData(PlayListDb.get().getDb(), list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(FMMusic.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(MsgReadBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(ConversationSort.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(SpaceContentBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(RecommendRecordBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(TaskPushBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(PosterBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(ContactBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(TCSearchHistoryBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(LoginAccountBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(SpaceStationHit.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(CreateSpaceEditBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(BookSpaceStationBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(PublishShowBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(BookRecordBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(CollBookBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(PosterActivityBean.class));
        putData(wowoDb, list, new CacheBean(CacheBean.FROM_TYPE_DB).setClz(SplashCoverBean.class));


        // Each preference file is shown under its file name. The last argument is the readable
        // description displayed beside it.
        putDataFromSharePreference("appConfig", list, new CacheBean(CacheBean.FROM_TYPE_SP), "APP配置");
        putDataFromSharePreference("wowo_sp_file", list, new CacheBean(CacheBean.FROM_TYPE_SP), "卧卧通用配置");
        putDataFromSharePreference("runEnv", list, new CacheBean(CacheBean.FROM_TYPE_SP), "调试");
        putDataFromSharePreference("userInfo", list, new CacheBean(CacheBean.FROM_TYPE_SP), "当前登录用户资料");
        putDataFromSharePreference("settings", list, new CacheBean(CacheBean.FROM_TYPE_SP), "当前登录用户的推送开关配置");


        return list;
    }

    private static void putDataFromSharePreference(String spFile, ArrayList<CacheBean> list,
                                                   CacheBean cacheBean, String desc) {
        // MODE_MULTI_PROCESS makes Android check the file on disk for changes from other
        // processes, so the key count reflects the latest saved state.
        SharedPreferences sharedPreferences = MeiApplication.getContext().getSharedPreferences(spFile, Context.MODE_MULTI_PROCESS);
        Map<String, ?> map = sharedPreferences.getAll();
        // A file that was never written returns an empty map and so adds no entry.
        if (map == null || map.size() == 0) return;
        // The count is the number of keys; for example, a file with three stored preferences shows
        // 3.
        list.add(cacheBean.setCount(map.size()).setName(spFile).setDescription(desc));
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    private static void putData(DataBase wowoDb, ArrayList<CacheBean> list, CacheBean cacheBean) {
        // Precondition: clz is set. Every call in getAll sets it.
        Class clz = cacheBean.clz;
        // The @Table value becomes the displayed name. A class without this annotation keeps a
        // null name.
        Table annotation = (Table) clz.getAnnotation(Table.class);
        if (annotation != null) {
            cacheBean.setName(annotation.value());
        }
        // @TableDescription supplies the readable description, as it does on ApiSearchHistoryBean.
        TableDescription descriptionAnnotation = (TableDescription) clz.getAnnotation(TableDescription.class);
        if (descriptionAnnotation != null) {
            cacheBean.setDescription(descriptionAnnotation.value());
        }
        // Counts rows through the ORM; a table with zero rows is dropped, so an empty SubmitTask
        // table adds nothing to the list.
        cacheBean.count = wowoDb.queryCount(clz);
        if (cacheBean.count == 0) return;
        list.add(cacheBean);

    }
}
