/*
 * Rebuilds per-field string lists from a JSON array of task items, so that a submit form can read
 * each field by position. jsonSubmit clears every list and then walks the items in order.
 * handleTitles adds one joined title per item, and jsonPicture turns a picture array into a string
 * list. The lists are public and mutable, and the class is Serializable, so the whole parsed state
 * can travel between components.
 */
package com.mirivel.wowo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTaskData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String taskId;
    private String userId;
    /**
     * Gets exactly one entry per parsed item, even when the item has no title keys, because
     * handleTitles always adds.
     */
    public XStringArrayList title = new XStringArrayList();
    /**
     * Holds only the primary "title" value, so it can be shorter than title when some items lack
     * that key.
     */
    public XStringArrayList titleForSub = new XStringArrayList();
    /**
     * Gets an entry only when an item has the key, so its indexes can drift from title's. The same
     * holds for require and content.
     */
    public XStringArrayList widgetType = new XStringArrayList();
    public XStringArrayList require = new XStringArrayList();
    public XStringArrayList content = new XStringArrayList();
    /**
     * Replaced rather than appended on each item that has the key, so it ends up holding the array
     * of the last such item. The same holds for picture.
     */
    public XStringArrayList pictures = new XStringArrayList();
    public XStringArrayList picture = new XStringArrayList();

    /**
     * After a full parse it is padded to one value per item, with 0 for items that carry no
     * length.
     */
    public ArrayList<Integer> contentlength = new ArrayList<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public SubmitTaskData setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public XStringArrayList getTitle() {
        return title;
    }

    public SubmitTaskData setTitle(XStringArrayList title) {
        this.title = title;
        return this;
    }

    public XStringArrayList getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(XStringArrayList widgetType) {
        this.widgetType = widgetType;
    }

    public XStringArrayList getRequire() {
        return require;
    }

    public void setRequire(XStringArrayList require) {
        this.require = require;
    }

    public XStringArrayList getContent() {
        return content;
    }

    public void setContent(XStringArrayList content) {
        this.content = content;
    }

    public XStringArrayList getPictures() {
        return pictures;
    }

    public void setPictures(XStringArrayList pictures) {
        this.pictures = pictures;
    }

    public XStringArrayList getPicture() {
        return picture;
    }

    public void setPicture(XStringArrayList picture) {
        this.picture = picture;
    }

    /**
     * A null array returns this with the old contents untouched. Any other array first clears
     * every list, so calling it twice does not pile up entries.
     */
    public SubmitTaskData jsonSubmit(JSONArray taskInfos) {
        if (taskInfos == null) {
            return this;
        }
        title.clear();
        titleForSub.clear();
        widgetType.clear();
        require.clear();
        content.clear();
        pictures.clear();
        picture.clear();
        contentlength.clear();

        try {
            for (int i = 0; i < taskInfos.length(); i++) {
                JSONObject jsonObject = taskInfos.getJSONObject(i);
                handleTitles(jsonObject);
                if (jsonObject.has("widgetType")) {
                    widgetType.add(jsonObject.getString("widgetType"));
                }
                if (jsonObject.has("require")) {
                    require.add(jsonObject.getString("require"));
                }
                if (jsonObject.has("content")) {
                    content.add(jsonObject.getString("content"));
                }
                if (jsonObject.has("pictures")) {
                    pictures = jsonPicture(jsonObject.getJSONArray("pictures"));
                }
                if (jsonObject.has("picture")) {
                    picture = jsonPicture(jsonObject.getJSONArray("picture"));
                }
                if (jsonObject.has("contentlength")) {
                    contentlength.add(jsonObject.getInt("contentlength"));
                }
                // 保证每一项都有对应的contentlength
                if (contentlength.size() < i+1){
                    // Example: item 0 has no contentlength, so the size is 0 < 1 and a 0 is added.
                    // Item 1 has 7, so the size becomes 2, which is not < 2, and no padding is
                    // added.
                    contentlength.add(0);
                }
            }
        } catch (Exception e) {

        }
        // An exception from any item ends the loop silently. The lists keep what was added before
        // the failure, and this is returned in both cases.
        return this;
    }

    /**
     * Joins title through title5 in key order, skipping empty values, with newlines between them.
     * Example: title "A", title2 "", title3 "B" gives "A\nB".
     */
    private void handleTitles(JSONObject jsonObject) {
        ArrayList<String> tmpList = new ArrayList<>();
        try {
            if (jsonObject.has("title")) {
                tmpList.add(jsonObject.getString("title"));
                titleForSub.add(jsonObject.getString("title"));
            }
            if (jsonObject.has("title2")) {
                tmpList.add(jsonObject.getString("title2"));
            }
            if (jsonObject.has("title3")) {
                tmpList.add(jsonObject.getString("title3"));
            }
            if (jsonObject.has("title4")) {
                tmpList.add(jsonObject.getString("title4"));
            }
            if (jsonObject.has("title5")) {
                tmpList.add(jsonObject.getString("title5"));
            }
        } catch (JSONException e) {
            // When a JSONException occurs, the titles read before it are still joined and added
            // below.
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tmpList.size(); i++) {
            String s = tmpList.get(i);
            if (!TextUtils.isEmpty(s)) {
                stringBuilder.append(s);
                stringBuilder.append("\n");
            }

        }
        // Drops the trailing newline left by the loop. With no non-empty titles the result is "".
        String title = stringBuilder.length() == 0 ? "" : stringBuilder.toString().substring(0,stringBuilder.length()-1);
        this.title.add(title);
    }

    /**
     * A new list is returned, and elements whose getString fails are logged and skipped, so the
     * result can be shorter than the array.
     */
    public XStringArrayList jsonPicture(JSONArray pictures) {
        XStringArrayList stringArray = new XStringArrayList();
        for (int i = 0; i < pictures.length(); i++) {
            try {
                stringArray.add(pictures.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stringArray;
    }

    @Override
    public String toString() {
        return "SubmitTaskData{" +
                "taskId='" + taskId + '\'' +
                ", userId='" + userId + '\'' +
                ", title=" + title +
                ", titleForSub=" + titleForSub +
                ", widgetType=" + widgetType +
                ", require=" + require +
                ", content=" + content +
                ", pictures=" + pictures +
                ", picture=" + picture +
                ", contentlength=" + contentlength +
                '}';
    }
}
