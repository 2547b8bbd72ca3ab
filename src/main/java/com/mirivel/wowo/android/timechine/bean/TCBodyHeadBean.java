/*
 * Groups a TimeChineBean body with a list of MoreFocus entries, plus two public flags that default
 * to not loaded and focus shown. MoreFocus is a nested holder for one source's name, id, avatar
 * and description, with a public hasFocus flag that starts false.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.bean.timechine.TimeChineBean;

import java.util.List;

public class TCBodyHeadBean {
    private List<MoreFocus> moreFocus;
    private TimeChineBean bodyBean;
    /**
     * Public and never set by this class, so it stays false until a caller assigns it.
     */
    public boolean isLoadEd;
    /**
     * Starts true, unlike isLoadEd, and is likewise changed only by callers.
     */
    public boolean showFocus = true;

    public List<MoreFocus> getMoreFocus() {
        return moreFocus;
    }

    public void setMoreFocus(List<MoreFocus> moreFocus) {
        this.moreFocus = moreFocus;
    }

    public TimeChineBean getBodyBean() {
        return bodyBean;
    }

    public void setBodyBean(TimeChineBean bodyBean) {
        this.bodyBean = bodyBean;
    }

    public static class MoreFocus {
        private String wxPublicNoType;

        public String getWxPublicNoType() {
            return wxPublicNoType;
        }

        public void setWxPublicNoType(String wxPublicNoType) {
            this.wxPublicNoType = wxPublicNoType;
        }

        /**
         * Lists name, sourceId, avatarUrl, funcDesc and hasFocus; wxPublicNoType is left out of
         * the text.
         */
        @Override
        public String toString() {
            return "MoreFocus{" +
                    "name='" + name + '\'' +
                    ", sourceId='" + sourceId + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", funcDesc='" + funcDesc + '\'' +
                    ", hasFocus=" + hasFocus +
                    '}';
        }

        private String name;
        private String sourceId;
        private String avatarUrl;
        private String funcDesc;
        /**
         * Public mutable flag, starting false, that callers set directly since it has no setter.
         */
        public boolean hasFocus = false;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getFuncDesc() {
            return funcDesc;
        }

        public void setFuncDesc(String funcDesc) {
            this.funcDesc = funcDesc;
        }
    }
}
