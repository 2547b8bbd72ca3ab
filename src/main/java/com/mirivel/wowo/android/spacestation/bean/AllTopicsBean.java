/*
 * Topic data extended with the content items under it; getData returns this same object typed as
 * its TopicBean parent.
 */
package com.mirivel.wowo.android.spacestation.bean;

import com.mirivel.wowo.android.home.bean.SpaceContentBean;

import java.util.List;

public class AllTopicsBean extends TopicBean {

    private List<SpaceContentBean> contents;

    public List<SpaceContentBean> getContents() {
        return contents;
    }

    public void setContents(List<SpaceContentBean> contents) {
        this.contents = contents;
    }

    public TopicBean getData() {
        return this;
    }
}
