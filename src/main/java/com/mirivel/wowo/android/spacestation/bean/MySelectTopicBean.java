/*
 * Carries two separate topic lists, recommend and lastWeek, with plain getters and setters and no
 * checks. Either list stays null until it is set.
 */
package com.mirivel.wowo.android.spacestation.bean;

import java.util.List;

public class MySelectTopicBean {

    private List<TopicBean> recommend ;
    private List<TopicBean> lastWeek ;

    public List<TopicBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<TopicBean> recommend) {
        this.recommend = recommend;
    }

    public List<TopicBean> getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(List<TopicBean> lastWeek) {
        this.lastWeek = lastWeek;
    }
}
