/*
 * Holds a draft task submission that LiteOrm persists in the submit_task table, keyed by an
 * auto-increment _id and scoped by user id and task id. SubmitTaskDb stores drafts through insert,
 * finds them by user and task, and deletes them once endMills has passed. The nested
 * SubmitConfigBean describes one submitted entry: up to five title lines, a widget type, a
 * requirement, text content and two picture lists. toJson serializes only the list of entries with
 * fastjson, not the ids or the end time.
 */
package com.mirivel.wowo.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table("submit_task")
@TableDescription("零钱包任务提交草稿")
public class SubmitTask implements Serializable {
    /**
     * Starts at 0 so the library assigns the auto-increment key on insert.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    private long id = 0;

    /**
     * Epoch milliseconds. SubmitTaskDb.clearOutData deletes rows whose value is below the current
     * time, so a draft that never had this set (0) is removed on the next cleanup.
     */
    private long endMills;
    private String taskId;
    private String userId;
    private List<SubmitConfigBean> submitConfig;

    public long getEndMills() {
        return endMills;
    }

    public void setEndMills(long endMills) {
        this.endMills = endMills;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this so calls chain, for example new SubmitTask().setUserId(u).setTaskId(t).
     * setEndMills returns void, so it cannot be part of such a chain.
     */
    public SubmitTask setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public SubmitTask setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public List<SubmitConfigBean> getSubmitConfig() {
        return submitConfig;
    }

    public SubmitTask setSubmitConfig(List<SubmitConfigBean> submitConfig) {
        this.submitConfig = submitConfig;
        return this;
    }

    @Override
    public String toString() {
        return "SubmitTask{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", userId='" + userId + '\'' +
                ", endMills=" + endMills +
                ", submitConfig=" + submitConfig +
                '}';
    }

    /**
     * Gives a JSON array of the config beans, "[]" for an empty list, and null when no list was
     * set.
     */
    public String toJson() {
        if(this.submitConfig != null)  {
            return JSON.toJSONString(this.submitConfig);
        }
        return null;
    }

    /**
     * One entry of a submission, serialized both by Java serialization and by fastjson through
     * toJson.
     */
    public static class SubmitConfigBean implements Serializable{

        public int getContentlength() {
            return contentlength;
        }

        public void setContentlength(int contentlength) {
            this.contentlength = contentlength;
        }

        private String title;
        private String title2;
        private String title3;
        private String title4;
        private String title5;
        private String widgetType;
        private String require;
        private String content;
        private int contentlength;
        /**
         * Holds the list reference passed to setPicture as is, unlike pictures, whose setter
         * copies its input.
         */
        private ArrayList<String> picture;
        private ArrayList<String> pictures;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getTitle3() {
            return title3;
        }

        public void setTitle3(String title3) {
            this.title3 = title3;
        }

        public String getTitle4() {
            return title4;
        }

        public void setTitle4(String title4) {
            this.title4 = title4;
        }

        public String getTitle5() {
            return title5;
        }

        public void setTitle5(String title5) {
            this.title5 = title5;
        }

        public String getWidgetType() {
            return widgetType;
        }

        public void setWidgetType(String widgetType) {
            this.widgetType = widgetType;
        }

        public String getRequire() {
            return require;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<String> getPicture() {
            return picture;
        }

        public void setPicture(ArrayList<String> picture) {
            this.picture = picture;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }

        /**
         * Copies into a fresh list, so later changes to the caller's list do not leak in. Null or
         * empty input leaves an empty list, never null.
         */
        public void setPictures(List<String> pictures) {
            this.pictures = new ArrayList<>();
            if(pictures != null && pictures.size() > 0) {
                this.pictures.addAll(pictures);
            }
        }

        @Override
        public String toString() {
            return "SubmitConfigBean{" +
                    "title='" + title + '\'' +
                    ", title2='" + title2 + '\'' +
                    ", title3='" + title3 + '\'' +
                    ", title4='" + title4 + '\'' +
                    ", title5='" + title5 + '\'' +
                    ", widgetType='" + widgetType + '\'' +
                    ", require='" + require + '\'' +
                    ", content='" + content + '\'' +
                    ", contentlength=" + contentlength +
                    ", picture=" + picture +
                    ", pictures=" + pictures +
                    '}';
        }

        /**
         * Joins the non-empty titles in fixed order 1 to 5 with line breaks, skipping null and
         * empty ones. For title "A", title2 null and title3 "B" the result is "A\nB". If all five
         * are empty the result is "".
         */
        public String getAppendTitle() {
            StringBuilder sb = new StringBuilder();
            String[] titles = new String[] {title,title2,title3,title4,title5};
            for(int i = 0;i < titles.length;i++) {
                String title = titles[i];
                if(!TextUtils.isEmpty(title)) {
                    sb.append(title).append("\n");
                }
            }
            // Returning early here keeps substring from being called with an end index of -1 when
            // no title was appended.
            if(sb.length() == 0) {
                return "";
            }
            // drop the trailing line break
            String s = sb.toString().substring(0,sb.length()-1);
            return s;
        }
    }
}
