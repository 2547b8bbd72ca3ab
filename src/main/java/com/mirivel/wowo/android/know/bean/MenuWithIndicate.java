/*
 * Holds one response made of two lists: poster entries (IndicateBean) and menu entries (KnowMenu).
 * The class is a plain holder with paired getters and setters and no logic, so a list that was
 * never set is returned as null. KnowMenu describes one menu entry through its picture address,
 * module id and description text.
 */
package com.mirivel.wowo.android.know.bean;

import java.util.List;

public class MenuWithIndicate {

    private List<IndicateBean> questionsPosterList;

    private List<KnowMenu> questionMenuList;

    public List<IndicateBean> getQuestionsPosterList() {
        return questionsPosterList;
    }

    public void setQuestionsPosterList(List<IndicateBean> questionsPosterList) {
        this.questionsPosterList = questionsPosterList;
    }

    public List<KnowMenu> getQuestionMenuList() {
        return questionMenuList;
    }

    public void setQuestionMenuList(List<KnowMenu> questionMenuList) {
        this.questionMenuList = questionMenuList;
    }

    /**
     * One menu entry: picture address, module id and description, each a plain string with no
     * checks or defaults.
     */
    public static class KnowMenu{
        private String picUrl;
        private String moduleId;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

}
