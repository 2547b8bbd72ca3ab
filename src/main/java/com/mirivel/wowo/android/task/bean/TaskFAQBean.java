/*
 * One help entry made of an image address, a short description and a content text, all held as
 * plain strings.
 */
package com.mirivel.wowo.android.task.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * 新手任务常见问题：头图、标题与正文。
 */
public class TaskFAQBean implements IUnique {
    private String avatarUrl;
    private String desc;
    private String content;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Every entry returns null here, so entries cannot be told apart by unique id.
     */
    @Override
    public String getUniqueId() {
        return null;
    }
}
