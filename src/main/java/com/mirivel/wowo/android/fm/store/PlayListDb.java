/*
 * Stores FM tracks in two places. The static methods keep the whole last play list in the app-wide
 * LiteDB, replacing every row on each save. The singleton instance opens a separate "fm.db"
 * database that holds per-track records keyed by id. adjustPlayList reads those records to restore
 * each in-memory track's path and progress, and save writes them as an insert or an update.
 */
package com.mirivel.wowo.android.fm.store;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class PlayListDb {

    private static final String TAG = "PlayListDb";
    /**
     * Opened lazily by getDb. The private constructor makes the first call, so it is ready once
     * get() returns.
     */
    private DataBase mDataBase;


    /**
     * 保存播放列表
     */
    public static void savePlayList(List<FMMusic> musics) {
        // An empty list returns early, so the stored list is never wiped by saving nothing.
        if (Utils.isEmpty(musics)) {
            return;
        }
        // All rows are deleted before the save, so the stored list is replaced, not merged.
        MeiApplication.getLiteDB().deleteAll(FMMusic.class);
        MeiApplication.getLiteDB().save(musics);
    }

    /**
     * 获取列表
     */
    public static List<FMMusic> getLastPlayList() {
        return MeiApplication.getLiteDB().queryAll(FMMusic.class);
    }

    private PlayListDb() {
        getDb();
    }

    public static PlayListDb get() {
        return Holder.INSTANCE;
    }

    public DataBase getDb() {
        if (mDataBase == null) {
            mDataBase = LiteOrm.newInstance(MeiApplication.getContext(), "fm.db");
        }
        return mDataBase;
    }

    /**
     * Runs one query per track and changes the passed objects in place. Tracks with no stored
     * record keep their current path and progress.
     */
    public void adjustPlayList(List<FMMusic> currentMusics) {
        if (Utils.isEmpty(currentMusics)) {
            return;
        }
        LogUtils.v(TAG, "赋值信息前|" + currentMusics);
        List<FMMusic> saveList;
        for (FMMusic current : currentMusics) {
            saveList = query(current.getId());
            if (!Utils.isEmpty(saveList)) {
                for (FMMusic save : saveList) {
                    if (current.getId().equals(save.getId())) {
                        current.setPath(save.getPath());
                        current.setLastPlayProgress(save.getLastPlayProgress());
                        current.setProgress(save.getProgress());
                        break;
                    }
                }
            }
        }
        LogUtils.v(TAG, "赋值信息后|" + currentMusics);
    }

    public void save(FMMusic music) {
        if (music == null) {
            return;
        }
        // Acts as an upsert: a record found under the same id is updated, otherwise a new one is
        // inserted.
        List<FMMusic> saveList = query(music.getId());
        if (!Utils.isEmpty(saveList)) {
            music.setId(saveList.get(0).getId());
            getDb().update(music);
        } else {
            getDb().insert(music);
        }
    }

    /**
     * Matches the column "id" against every given id and returns all rows found.
     */
    public List<FMMusic> query(String... ids) {
        QueryBuilder<FMMusic> builder = QueryBuilder.create(FMMusic.class)
                .whereIn("id", ids);
        return getDb().query(builder);
    }


    /**
     * Holder idiom: INSTANCE is built, and the database opened, on the first get() call, with the
     * JVM's class initialization guarding creation.
     */
    public static class Holder {
        private static final PlayListDb INSTANCE = new PlayListDb();
    }
}
