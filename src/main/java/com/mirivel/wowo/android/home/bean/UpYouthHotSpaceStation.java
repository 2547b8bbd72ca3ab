/*
 * Holds one station row of a paged list: its identity, display names, fan count, a saveTime cursor
 * and a nested list of thumbnail items. getUniqueId exposes the same id field through IUnique, so
 * anything that keys rows by unique id sees exactly id. The nested item type is Serializable on
 * its own.
 */
package com.mirivel.wowo.android.home.bean;

import com.mirivel.wowo.bean.IUnique;

import java.io.Serializable;
import java.util.List;

/**
 * A hot space station of the up-youth tab with up to a few content thumbnails, filled by
 * fastjson. saveTime pages the list (sent back as endTime).
 */
public class UpYouthHotSpaceStation implements IUnique {
    /**
     * Serves both as the station id and, through getUniqueId, as the row's identity.
     */
    private String id;
    private String name;
    private String subjectName;
    private String specialtyName;
    private int fansCount;
    /**
     * Kept as long; it is 0 when the field was never set.
     */
    private long saveTime;
    /**
     * Null when the field is absent. The getter returns this stored list itself, so callers that
     * change it change this bean.
     */
    private List<TmSpaceContentListBean> tmSpaceContentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public List<TmSpaceContentListBean> getTmSpaceContentList() {
        return tmSpaceContentList;
    }

    public void setTmSpaceContentList(List<TmSpaceContentListBean> tmSpaceContentList) {
        this.tmSpaceContentList = tmSpaceContentList;
    }

    /**
     * Returns id unchanged, so two stations with the same id count as the same item; a null id
     * gives a null unique id.
     */
    @Override
    public String getUniqueId() {
        return id;
    }

    /**
     * A content item of the station shown as a thumbnail.
     */
    public static class TmSpaceContentListBean implements Serializable {
        /**
         * The thumbnail id is kept separately from the station id above; nothing here links or
         * checks the two.
         */
        private String id;
        private String contentImageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContentImageUrl() {
            return contentImageUrl;
        }

        public void setContentImageUrl(String contentImageUrl) {
            this.contentImageUrl = contentImageUrl;
        }
    }
}
