package com.mirivel.wowo.android.chat.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * Pinned state of a conversation: a pinned conversation is listed above the others, latest pin
 * first.
 */
@Table("t_conversation_sort")
@TableDescription("会话置顶")
public class ConversationSort {

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String identify;
    private boolean isTop;
    private long time;//置顶时间

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
