package com.mirivel.wowo.android.chat.bean;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * Read state of one notification or new-content message of the signed-in user. type is the list
 * it belongs to: notify, get_like, dynamic_focus or dynamic_school. For the dynamic types
 * contentId/contentType name the new content.
 */
@Table("t_msg_read")
@TableDescription("动态及通知未读记录")
public class MsgReadBean {

    @Column("_id")
    @Default("0")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private long _id = 0;

    private String id;//消息id
    private String type;
    private String uid;//所属用户
    private boolean isRead;
    private String contentId;
    private String contentType;
    private long time;

    /**
     * Fills this bean as a new unread message of the signed-in user and returns it.
     */
    public MsgReadBean newUnReadMsg(String id, String type) {
        this.id = id;
        this.type = type;
        this.uid = UserUtils.getUserId(MeiApplication.getContext());
        this.isRead = false;
        this.time = System.currentTimeMillis();
        return this;
    }

    /**
     * Has an id and a list to belong to.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MsgReadBean{id='" + id + "', type='" + type + "', isRead=" + isRead + ", contentId='" + contentId + "'}";
    }
}
