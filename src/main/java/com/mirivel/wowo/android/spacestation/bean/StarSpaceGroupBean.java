/*
 * Holds one subject's group of space stations, with the subject's id, name and cover image. The
 * station list is created by the getter or setter on first use, so it is not null after either has
 * run. getEndTime reads the save time of the last station in that list, and equality and hashing
 * rest on subjectId alone.
 */
package com.mirivel.wowo.android.spacestation.bean;

import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class StarSpaceGroupBean implements IUnique {

    private String subjectId;
    private String subjectName;
    private String coverUrl;
    /**
     * Stays null until getSpaceList or setSpaceList first runs.
     */
    private List<SpaceStationBean> spaceList;

    /**
     * Returns the last entry's save time, or 0 when the list is null, empty, or its last slot
     * holds null.
     */
    public long getEndTime() {
        if (!Utils.isEmpty(spaceList)) {
            SpaceStationBean bean = spaceList.get(spaceList.size() - 1);
            if (bean != null) {
                return bean.getSaveTime();
            }
        }
        return 0;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<SpaceStationBean> getSpaceList() {
        if (spaceList == null) {
            spaceList = new XArrayList<>();
        }
        return spaceList;
    }

    /**
     * Copies the given entries into the held list instead of keeping the caller's list, so later
     * adds or removes on that list do not reach this bean; a null or empty argument leaves the
     * held list empty.
     */
    public void setSpaceList(List<SpaceStationBean> list) {
        if (spaceList == null) {
            spaceList = new XArrayList<>();
        }
        if (spaceList.size() != 0) {
            spaceList.clear();
        }
        if (!Utils.isEmpty(list)) {
            spaceList.addAll(list);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StarSpaceGroupBean)) {
            return false;
        }
        StarSpaceGroupBean other = (StarSpaceGroupBean) obj;
        // A null subjectId makes this group equal only to itself.
        return subjectId != null && subjectId.equals(other.subjectId);
    }

    @Override
    public int hashCode() {
        return null != subjectId ? subjectId.hashCode() : 0;
    }
}
