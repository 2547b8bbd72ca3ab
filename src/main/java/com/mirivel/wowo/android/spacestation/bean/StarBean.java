package com.mirivel.wowo.android.spacestation.bean;

/**
 * A star (subject) tag: its id, name and whether it is new. Filled by fastjson; a null id stands
 * for "all".
 */
public class StarBean {
    private String subjectId;
    private String name;
    private boolean isNew;

    public StarBean() {
    }

    public StarBean(String subjectId, String name) {
        this.subjectId = subjectId;
        this.name = name;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * The star is the subject, so its id is the subject id.
     */
    public String getStarId() {
        return subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNew() {
        return isNew;
    }

    public StarBean setNew(boolean aNew) {
        isNew = aNew;
        return this;
    }
}
