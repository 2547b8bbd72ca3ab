package com.mirivel.wowo.android.chat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.imsdk.TIMMessage;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.util.LogUtils;

import java.util.List;

/**
 * A time-machine notification (reply, like, new fan, contact joined, station news...) carried by
 * an IM custom message of the "timemc_notify" account. The message data holds the message id
 * ("id"), its time in seconds ("msgMills") and the notification itself as JSON text in "extras".
 * type is the same number the pushes use: 7/8 replies, 9 new fan, 10 contact joined, 11/12 likes,
 * 20/22/29 station news, 21 station content, 25 topic content.
 */
public class TCNotifyBean implements IUnique, IUpMarkUser {

    private static final String TAG = "TCNotifyBean";

    /**
     * Read state shown in the list; history without a stored unread record counts as read.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isRead = true;

    /**
     * The IM message it came from, for removing it.
     */
    @JSONField(serialize = false, deserialize = false)
    public transient TIMMessage mTIMMessage;

    private String id;
    private long time;
    private String type;
    private String articleId;
    private String contentType;
    private String commentId;
    private String spaceId;
    private String fromUid;
    private String fromUname;
    private String fromAvatar;
    private String action;
    private String content;
    private String articleTitle;
    private String articleImg;
    private String phone;
    private List<ExtMedia> mediasList;
    private AvatarCapBean avatarCap;
    private boolean isUpYouthUser;

    /**
     * Null when the data is not a notification.
     */
    public static TCNotifyBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject data = JSON.parseObject(json);
            String extras = data.getString("extras");
            TCNotifyBean bean = TextUtils.isEmpty(extras) ? JSON.parseObject(json, TCNotifyBean.class)
                    : JSON.parseObject(extras, TCNotifyBean.class);
            if (bean == null || TextUtils.isEmpty(bean.type)) {
                return null;
            }
            bean.id = data.getString("id");
            long mills = data.getLongValue("msgMills");
            // The IM message time is in seconds.
            bean.time = mills < 100000000000L ? mills * 1000 : mills;
            return bean;
        } catch (Exception e) {
            LogUtils.e(TAG, "parse error", e);
            return null;
        }
    }

    public boolean isGetLike() {
        return "11".equals(type) || "12".equals(type);
    }

    public boolean isNotify() {
        if (type == null) {
            return false;
        }
        switch (type) {
            case "7":
            case "8":
            case "9":
            case "10":
            case "20":
            case "21":
            case "22":
            case "25":
            case "29":
                return true;
            default:
                return false;
        }
    }

    /**
     * Station news: the sender is the station (fromUid holds its id for 20 and 22).
     */
    public boolean fromSpace() {
        return "20".equals(type) || "22".equals(type) || "29".equals(type);
    }

    public boolean fromUser() {
        return !fromSpace();
    }

    public boolean hasTargetContent() {
        return !TextUtils.isEmpty(articleId);
    }

    /**
     * About content of a station or a topic (not a time-machine broadcast).
     */
    public boolean isSpaceContentNotify() {
        return hasTargetContent() && ("10".equals(contentType) || "12".equals(contentType) || "21".equals(type));
    }

    public String getFromUserId() {
        return fromUser() ? fromUid : null;
    }

    /**
     * The action on one line.
     */
    @JSONField(serialize = false)
    public String getFormatAction() {
        return action == null ? null : action.replace("\n", " ");
    }

    /**
     * What the notification is about: the content, or the article title when there is none.
     */
    @JSONField(serialize = false)
    public String getText() {
        return TextUtils.isEmpty(content) ? articleTitle : content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromUname() {
        return fromUname;
    }

    public void setFromUname(String fromUname) {
        this.fromUname = fromUname;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<ExtMedia> getMediasList() {
        return mediasList;
    }

    public void setMediasList(List<ExtMedia> mediasList) {
        this.mediasList = mediasList;
    }

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    @Override
    @JSONField(serialize = false)
    public String getUid() {
        return fromUid;
    }

    @Override
    @JSONField(serialize = false)
    public String getAvatarUrl() {
        return fromAvatar;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
