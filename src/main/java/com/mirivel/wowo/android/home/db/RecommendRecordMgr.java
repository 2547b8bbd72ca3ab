/*
 * Keeps one list of strings per user as a fastjson array string in a single RecommendRecordBean
 * row, looked up by the id from RequestManage.getUidOrDevicesId. Reads parse the stored JSON back
 * into the list. Writes replace the whole list, updating the row when it exists and inserting one
 * otherwise.
 */
package com.mirivel.wowo.android.home.db;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.DataBase;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.home.bean.RecommendRecordBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecordMgr {

    public static List<String> getRecordList() {
        String uid = RequestManage.getUidOrDevicesId(MeiApplication.getContext());
        RecommendRecordBean recommendRecordBean = getLiteDB().queryById(uid, RecommendRecordBean.class);
        List<String> records = null;
        if (recommendRecordBean != null && !TextUtil.isEmpty(recommendRecordBean.getRecordJson())) {
            records = JSON.parseArray(recommendRecordBean.getRecordJson(), String.class);
        }
        // Never returns null: a missing row, empty JSON or a null parse result each give a new
        // empty list.
        return records == null ? new ArrayList<>() : records;
    }

    public static void saveRecordList(List<String> records) {
        // Null or empty input is ignored, so an existing stored list is kept rather than cleared.
        if (records == null || records.isEmpty()) return;
        String uid = RequestManage.getUidOrDevicesId(MeiApplication.getContext());
        RecommendRecordBean recommendRecordBean = getLiteDB().queryById(uid, RecommendRecordBean.class);
        if (recommendRecordBean != null) {
            recommendRecordBean.setRecordJson(JSON.toJSONString(records));
            getLiteDB().update(recommendRecordBean);
        } else {
            recommendRecordBean = new RecommendRecordBean(JSON.toJSONString(records));
            getLiteDB().insert(recommendRecordBean);
        }
    }

    /**
     * Removes the rows of every user.
     */
    public static void clear() {
        getLiteDB().deleteAll(RecommendRecordBean.class);
    }

    private static DataBase getLiteDB() {
        return MeiApplication.getLiteDB();
    }
}
