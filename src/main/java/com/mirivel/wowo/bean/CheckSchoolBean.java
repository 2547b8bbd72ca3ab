/*
 * Holds one school from the search and binding screens, with its name, province and city, and
 * hands out schoolId as its IUnique key.
 */
package com.mirivel.wowo.bean;

/**
 * 学校（搜索学校、绑定学校）。isFirst 标记列表第一行的"我的学校"。
 */
public class CheckSchoolBean implements IUnique {
    private String schoolId;
    private String schoolName;
    /** 所在省 */
    private String schoolProvince;
    /** 所在市 */
    private String schoolCity;

    /** 列表第一行：当前绑定的学校 */
    public boolean isFirst;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolProvince() {
        return schoolProvince;
    }

    public void setSchoolProvince(String schoolProvince) {
        this.schoolProvince = schoolProvince;
    }

    public String getSchoolCity() {
        return schoolCity;
    }

    public void setSchoolCity(String schoolCity) {
        this.schoolCity = schoolCity;
    }

    @Override
    public String getUniqueId() {
        // Null if schoolId was never set, so an entry built without an id has no key.
        return schoolId;
    }
}
