/*
 * Models one feed item (a post, microblog entry or topic item) for two uses: fastjson
 * (de)serialization and caching as a row in an ORM table. Classification predicates such as
 * isSpaceContent and isUserDynamic read the string codes in type and sourceType. Several setters
 * write two alias fields at once, so either spelling stays readable. imageCount and hasMedia are
 * lazily computed caches, and only syncModify and syncUpdate reset them. Like, focus, collect and
 * comment state is changed locally by the toggle and reply methods. The sync methods overwrite
 * that state from other beans.
 */
package com.mirivel.wowo.android.home.bean;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.utils.IRoleKing;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间内容 详细 Bean
 */
@Table("t_tc_spacecontent")
@TableDescription("首页推荐内容缓存")
public class SpaceContentBean implements IUnique, IContentDetail, IUpMarkUser, IRoleKing {

    /**
     * Local row key assigned by the database. It is separate from articleId, which is what equals
     * and getUniqueId use.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    public long tid;

    /**
     * When non-zero, getPagingTime prefers this over dataTime. setSaveTime also copies it into
     * dataTime.
     */
    private long saveTime; //保存时间 为了分页识别

    @JSONField(serialize = false)
    @Ignore
    public int mFromType; //加载方式

    @JSONField(serialize = false)
    @Ignore
    public Object obj;

    @JSONField(serialize = false)
    @Ignore
    public int adapterType = 0; //适配器类型

    /**
     * Flipped by reverseLike, doLike and disLike. Each of these also moves likeCount, so the flag
     * and the count change together.
     */
    private boolean isLike = false; //本地控制点赞

    private CollBookBean tmBook;

    /**
     * -1 marks the count as unknown, and addHits leaves it untouched in that state.
     */
    private int hits = -1; //浏览量

    public boolean isCollect;

    /**
     * -1 means not yet computed. getImageCount fills it on first call.
     */
    @JSONField(serialize = false)
    @Ignore
    private int imageCount = -1;

    /**
     * Tri-state cache for hasMedia(): 0 means not computed, 1 means yes, -1 means no.
     */
    @JSONField(serialize = false)
    @Ignore
    private int hasMedia = 0; //是否包含可展示的媒体

    /**
     * Filled when the object is constructed, so the application context must already exist. getUid
     * returns sourceId, not this field.
     */
    private String uid = RequestManage.getUidOrDevicesId(MeiApplication.getContext()); //发布人 uid 或者 设备Id

    private AvatarCapBean avatarCap;

    private List<TopicBean> topics;

    private boolean isUpYouthUser;

    private String nickName; //昵称，可用于覆盖sourceName

    public String wxPublicNoType;
    public String wxPublicNoDesc;

    /**
     * Not stored as a column. setId writes the same value into articleId, which is persisted.
     */
    @Ignore
    private String id; //内容Id = articleId
    private String articleId; //内容Id

    private String chapterId;

    @Ignore
    public String focusEventFrom;

    private String type; //内容模块归属 3:微博 10:空间内容 12:话题

    private String title; //内容标题

    private String sourceId; //用户Id

    private String sourceName;  //用户名称

    private String sourceType; //来源类型 12:教授 14:普通用户 15:空间

    private String sourceAvatarUrl;  //用户头像

    private String userName;

    private String userAvatarUrl;

    private String spaceId;  //空间标识

    private String spaceName;  //空间名称

    private long dataTime; //后台分页的时间

    private String content; //文章内容

    private int likeCount; //点赞数

    /**
     * Changed by addReply (increment), removeReply (decrement, floored at 0) and syncChange.
     */
    @Ignore
    public int commentCount; //评论数

    private String recommendType;

    /**
     * 2 makes isKing true and 1 makes isViceKing true. isAdmin accepts either value.
     */
    private int role;

    private boolean isEssence;

    @Ignore
    private String action;

    @Ignore
    public List<TimeChineBean.LovePerson> likeList;

    public boolean isFocus;

    @Ignore
    private List<BroadcastReplyBean> commentList;

    private List<ExtMedia> mediasList;

    private ArrayList<MElement> multiText;

    public String schoolName; //专门读取校园学校名称

    @Override
    public String getUid() {
        return getSourceId();
    }

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    @Override
    public String getAvatarUrl() {
        return getSourceAvatarUrl();
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    /**
     * For topic content, returns the topic whose id equals spaceId. If the content is not a topic,
     * or no topic matches, it falls back to the first topic, or to null when the list is null or
     * empty. Example: type "12", spaceId "7", topics with ids [3, 7] gives the topic with id 7.
     * With type "10" it gives the topic with id 3.
     */
    public TopicBean findKeyTopicBean() {
        if (isTopicContent() && topics != null) {
            for (TopicBean topic : topics) {
                if (getSpaceId() != null && getSpaceId().equals(topic.getId())) {
                    return topic;
                }
            }
        }
        return Utils.isEmpty(topics) ? null : topics.get(0);
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    public void setUpYouthUser(boolean isUpYouthUser) {
        this.isUpYouthUser = isUpYouthUser;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }

    public void setWxPublicNoType(String wxPublicNoType) {
        this.wxPublicNoType = wxPublicNoType;
    }

    public void setWxPublicNoDesc(String wxPublicNoDesc) {
        this.wxPublicNoDesc = wxPublicNoDesc;
    }

    public CollBookBean getTmBook() {
        return tmBook;
    }

    public void setTmBook(CollBookBean tmBook) {
        this.tmBook = tmBook;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    /**
     * Returns likeCount only; the comment count is not included.
     */
    public int getLikeCommentCount() {
        return likeCount;
    }

    @JSONField(serialize = false)
    public String formatRecommendType() {
        if (recommendType != null) {
            switch (recommendType) {
                case "1":
                    return "运营推荐";
                case "2":
                    return "热门推荐";
                case "3":
                    return "兴趣推荐";
                case "4":
                    return "关注推荐";
            }
        }
        return "UN_KNOW";
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void addHits() {
        // A count of -1 stays -1, so an unknown count never turns into 0.
        if (hits != -1) {
            this.hits++;
        }
    }

    @JSONField(serialize = false)
    public boolean isAdmin() {
        return isKing() || isViceKing();
    }

    @Override
    @JSONField(serialize = false)
    public boolean isKing() {
        return 2 == role;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isViceKing() {
        return 1 == role;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isEssence() {
        return isEssence;
    }

    public void setEssence(boolean essence) {
        isEssence = essence;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<TimeChineBean.LovePerson> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<TimeChineBean.LovePerson> likeList) {
        this.likeList = likeList;
    }

    @Override
    public List<BroadcastReplyBean> getCommentList() {
        return commentList;
    }

    @Override
    public void setCommentList(List<BroadcastReplyBean> commentList) {
        this.commentList = commentList;
    }

    @Override
    public long getEndTime() {
        return getPagingTime();
    }

    public void setLoveUidAvatarList(List<TimeChineBean.LovePerson> likeList) {
        this.likeList = likeList;
    }

    public ArrayList<MElement> getMultiText() {
        return multiText;
    }

    public void setMultiText(ArrayList<MElement> multiText) {
        this.multiText = multiText;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void reverseCollect() {
        isCollect = !isCollect;
    }

    /**
     * True for professor sources (sourceType "12") whatever the type, or for space content (type
     * "10") posted by an ordinary user (sourceType "14").
     */
    @JSONField(serialize = false)
    public boolean isUserDynamic() {
        return isProfessor() || (isSpaceContent() && "14".equals(sourceType));
    }

    @JSONField(serialize = false)
    public boolean isSpaceDynamic() {
        return isSpaceContent() && "15".equals(sourceType);
    }

    @Override
    @JSONField(serialize = false)
    public boolean isSpaceContent() {
        return "10".equals(type);
    }

    @Override
    @JSONField(serialize = false)
    public boolean isTopicContent() {
        return "12".equals(type);
    }

    @Override
    @JSONField(serialize = false)
    public boolean isWeiboContent() {
        return "3".equals(type);
    }

    @Override
    @JSONField(serialize = false)
    public boolean isArticleContent() {
        return false;
    }

    /**
     * True for every type other than "10", "3" and "12", including a null type.
     */
    @JSONField(serialize = false)
    public boolean isPublicNoContent() {
        return !isSpaceContent() && !isWeiboContent() && !isTopicContent();
    }

    @JSONField(serialize = false)
    public boolean isSourceUser() {
        return "14".equals(sourceType);
    }

    @JSONField(serialize = false)
    public boolean isProfessor() {
        return "12".equals(sourceType);
    }

    /**
     * Space dynamics show the space name; everything else shows the author name.
     */
    @JSONField(serialize = false)
    public String getDynamicDisplayName() {
        if (isSpaceDynamic()) {
            return spaceName;
        } else {
            return sourceName;
        }
    }

    /**
     * 转换为空间内容类型（普通用户发布）
     */
    public void setToSpaceContentType() {
        // After this call, isSpaceContent, isSourceUser and isUserDynamic all return true.
        this.type = "10";
        this.sourceType = "14";
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * This setter and the ones for uid, userName, userAvatarUrl and saveTime each write two
     * fields. Deserialized data under either name then reaches the same getters.
     */
    public void setId(String id) {
        this.id = id;
        this.articleId = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
        this.sourceId = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.sourceName = userName;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
        this.sourceAvatarUrl = userAvatarUrl;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
        this.dataTime = saveTime;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getFrom() {
        return focusEventFrom;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArticleId() {
        return articleId;
    }

    @Override
    public TimeChineBean toTimeChineBean() {
        return new TimeChineBean().toTimeChineBean(this);
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * A non-empty nickName overrides sourceName; otherwise sourceName is returned, which may be
     * null.
     */
    public String getDisplayName() {
        return !TextUtil.isEmpty(nickName) ? nickName : sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceAvatarUrl() {
        return sourceAvatarUrl;
    }

    public void setSourceAvatarUrl(String sourceAvatarUrl) {
        this.sourceAvatarUrl = sourceAvatarUrl;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public long getDataTime() {
        return dataTime;
    }

    public long getPagingTime() {
        // Example: saveTime 0 and dataTime 500 gives 500, while saveTime 800 gives 800 regardless
        // of dataTime.
        return saveTime == 0 ? getDataTime() : saveTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public List<ExtMedia> getMediasList() {
        return mediasList;
    }

    public void setMediasList(List<ExtMedia> mediasList) {
        this.mediasList = mediasList;
    }

    public String getDisplayTitle(Context context) {
        // Space content is titled by its space name; all other types use title.
        if (isSpaceContent()) {
            return spaceName;
        } else {
            return this.title;
        }
    }

    @JSONField(serialize = false)
    public String getDisplayContent() {
        return content;
    }

    /**
     * Counts image entries once and then returns the cached value. Example: media [image, video,
     * image] gives 2. The cache is not reset when the list changes; only syncModify and syncUpdate
     * reset it.
     */
    @JSONField(serialize = false)
    public int getImageCount() {
        if (imageCount != -1) {
            return imageCount;
        }
        imageCount = 0;

        if (!Utils.isEmpty(mediasList)) {
            for (ExtMedia media : mediasList) {
                if (media.isImage()) imageCount++;
            }
        }
        return imageCount;
    }

    @JSONField(serialize = false)
    public int getExtTypeCount(String type) {
        int count = 0;
        if (!Utils.isEmpty(mediasList)) {
            for (ExtMedia media : mediasList) {
                if (type.equals(media.getType())) count++;
            }
        }

        return count;
    }

    @JSONField(serialize = false)
    public boolean hasMedia() {
        if (hasMedia != 0) {
            return hasMedia == 1;
        }

        if (!Utils.isEmpty(mediasList)) {
            for (ExtMedia media : mediasList) {
                if (!media.isImage() && !media.isVideo()) {
                    continue;
                }
                hasMedia = 1;
            }
        }
        if (hasMedia != 1) {
            hasMedia = -1;
        }

        return hasMedia == 1;
    }

    @JSONField(serialize = false)
    public boolean isTextMode() {
        // True only when there are neither media entries nor multiText elements.
        return Utils.isEmpty(mediasList) && Utils.isEmpty(multiText);
    }

    @JSONField(serialize = false)
    public ExtMedia getFistFileOrLinkExt() {
        // Returns the earliest entry in list order whose type is "link" or "file"; argument order
        // does not rank them.
        return getFistExt("link", "file");
    }

    @JSONField(serialize = false)
    public List<ExtMedia> getExt(String... type) {
        List<ExtMedia> extMedias = new ArrayList<>();
        if (!Utils.isEmpty(mediasList)) {
            for (ExtMedia media : mediasList) {
                String typeMedia = media.getType();
                for (String type1 : type) {
                    if (type1.equals(typeMedia)) {
                        extMedias.add(media);
                    }
                }
            }
        }

        return extMedias;
    }

    @JSONField(serialize = false)
    public ExtMedia getFistExt(String... type) {
        if (!Utils.isEmpty(mediasList)) {
            for (ExtMedia media : mediasList) {
                String typeMedia = media.getType();
                for (String type1 : type) {
                    if (type1.equals(typeMedia)) {
                        return media;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isFocus() {
        return isFocus;
    }

    @Override
    public void reverseFocus() {
        isFocus = !isFocus;
    }

    @Override
    public String getTargetId() {
        return getSourceId();
    }

    /**
     * Flips the like flag, moves likeCount by ±1, and adds or removes the current user's avatar in
     * likeList, keeping all three in step for the UI.
     */
    public void reverseLike() {
        isLike = !isLike;
        likeCount += isLike ? 1 : -1;
        if (isLike) {
            addLove();
        } else {
            removeLove();
        }
    }

    public void addLove() {
        List<TimeChineBean.LovePerson> likeList = getLikeList();
        // A null list is replaced and stored back through the setter, so likeList is non-null
        // after this call.
        if (likeList == null) likeList = new ArrayList<>(1);
        TCUtils.addSelfAvatar(MeiApplication.getContext(), likeList);
        setLoveUidAvatarList(likeList);
    }

    public void removeLove() {
        List<TimeChineBean.LovePerson> likeList = getLikeList();
        if (likeList == null) likeList = new ArrayList<>(1);
        TCUtils.removeSelfAvatar(MeiApplication.getContext(), likeList);
        setLoveUidAvatarList(likeList);
    }

    /**
     * Idempotent: count changes happen only on a real state change. Unlike reverseLike, it leaves
     * likeList untouched.
     */
    public void doLike() {
        if (!isLike) {
            isLike = true;
            likeCount++;
        }
    }

    public void disLike() {
        if (isLike) {
            isLike = false;
            likeCount--;
        }
    }

    @Override
    @JSONField(serialize = false)
    public String getUniqueId() {
        return getArticleId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain bean.
        if (o == null || getClass() != o.getClass()) return false;

        SpaceContentBean that = (SpaceContentBean) o;

        // Identity is articleId alone. Two different beans with null articleId are unequal, yet
        // both hash to 0.
        return articleId != null && articleId.equals(that.articleId);
    }

    @Override
    public int hashCode() {
        return articleId != null ? articleId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return articleId;
    }

    /**
     * After copying edited content, media, multiText and topics from the publish bean, the two
     * caches are reset so getImageCount and hasMedia recompute.
     */
    public void syncModify(PublishShowBean publishShow) {
        content = publishShow.getContent();
        mediasList = publishShow.getMedia();
        multiText = publishShow.getMultiText();
        topics = publishShow.getWithTopics();

        imageCount = -1;
        hasMedia = 0;
    }

    /**
     * Refreshes content, media and space fields from a fetched detail bean. It resets the media
     * caches for the same reason as syncModify.
     */
    public void syncUpdate(SpaceContentBean detailBean) {
        content = detailBean.content;
        mediasList = detailBean.mediasList;
        spaceId = detailBean.spaceId;
        spaceName = detailBean.spaceName;
        multiText = detailBean.getMultiText();
        topics = detailBean.getTopics();

        imageCount = -1;
        hasMedia = 0;
    }

    public void addReply(BroadcastReplyBean reply) {
        // A null reply is ignored and does not change commentCount.
        if (reply == null) return;
        List<BroadcastReplyBean> commentList = getCommentList();
        if (commentList == null) commentList = new ArrayList<>();
        // Example: comments [top, top, normal] give insert index 2, so the new reply lands after
        // the pinned ones.
        int addReplyInsertIndex = getAddReplyInsertIndex(commentList, 0);
        commentList.add(addReplyInsertIndex, reply);
        setCommentList(commentList);
        this.commentCount++;
    }

    // 新回复插入到所有置顶回复之后
    private int getAddReplyInsertIndex(List<BroadcastReplyBean> source, int startIndex) {
        // Recurses once per leading pinned reply and stops at the first unpinned entry or at the
        // end of the list. An empty list returns startIndex.
        BroadcastReplyBean next = Utils.isEmpty(source) || startIndex >= source.size() ? null : source.get(startIndex);
        if (next != null && next.isTop()) {
            return getAddReplyInsertIndex(source, startIndex + 1);
        }

        return startIndex;
    }

    @Override
    public void removeReply(BroadcastReplyBean reply) {
        // The count drops, floored at 0, even if the reply is null or not found in the list.
        this.commentCount = Math.max(0, commentCount - 1);
        if (reply != null && !Utils.isEmpty(commentList)) {
            commentList.remove(reply);
        }
    }

    public SpaceContentBean syncChange(TimeChineBean change) {
        // A null change is a no-op. Otherwise comment, like, focus and topic state is overwritten,
        // and isLike is set only when the love flag equals "1". Returns this for chaining.
        if (change == null) return this;
        commentList = change.getCommentList();
        commentCount = change.getCommentCount();
        likeCount = change.getLoveCount();
        likeList = change.getLoveUidAvatarList();
        isLike = "1".equals(change.getIsLove());
        isFocus = change.isFocus();
        topics = change.getTopics();

        return this;
    }
}
