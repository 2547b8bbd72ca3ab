/*
 * Holds the events header of the campus page: a title and a list of Event entries, each with an
 * in-app id, a web address, a picture and a description. SchoolyardFragment parses it from its
 * event request and hands it to the list adapter.
 */
package com.mirivel.wowo.bean.timechine;

import java.io.Serializable;
import java.util.List;

/**
 * 校园页的活动入口：一个标题和一组活动。
 */
public class TcEventBean implements Serializable {
    private String title;
    /**
     * Null until set; a missing or empty array leaves no event to show.
     */
    private List<Event> event;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Event> getEvent() {
        return event;
    }

    public void setEvent(List<Event> event) {
        this.event = event;
    }

    /**
     * 一个活动：eventId 对应应用内的页面，没有 eventId 时打开 eventUrl 网页。
     */
    public static class Event implements Serializable {
        private String eventId;
        private String eventUrl;
        private String picUrl;
        /**
         * Each field is optional text; nothing here checks that eventId or eventUrl is present.
         */
        private String desc;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getEventUrl() {
            return eventUrl;
        }

        public void setEventUrl(String eventUrl) {
            this.eventUrl = eventUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
