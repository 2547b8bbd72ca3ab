/*
 * Plain data holder for a specialty subject: its cover URL, id, name and a list of hot entries,
 * each with a plain getter and setter and no other logic.
 */
package com.mirivel.wowo.android.know.bean;

import java.util.List;

public class HotProfessionalBean {
    private String specialtySubjectCoverUrl;
    private String specialtySubjectId;
    private String specialtySubjectName;
    private List<String> specialtyHotList;

    public String getSpecialtySubjectCoverUrl() {
        return specialtySubjectCoverUrl;
    }

    public void setSpecialtySubjectCoverUrl(String specialtySubjectCoverUrl) {
        this.specialtySubjectCoverUrl = specialtySubjectCoverUrl;
    }

    public String getSpecialtySubjectId() {
        return specialtySubjectId;
    }

    public void setSpecialtySubjectId(String specialtySubjectId) {
        this.specialtySubjectId = specialtySubjectId;
    }

    public String getSpecialtySubjectName() {
        return specialtySubjectName;
    }

    public void setSpecialtySubjectName(String specialtySubjectName) {
        this.specialtySubjectName = specialtySubjectName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean. Returns
     * null if the list was never set.
     */
    public List<String> getSpecialtyHotList() {
        return specialtyHotList;
    }

    public void setSpecialtyHotList(List<String> specialtyHotList) {
        this.specialtyHotList = specialtyHotList;
    }
}
