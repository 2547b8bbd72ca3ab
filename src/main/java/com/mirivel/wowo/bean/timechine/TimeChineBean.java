/*
 * Holds one feed item that is both a LiteOrm row in table "t_tc_data" and a fastjson-mapped
 * object, and it serves that item through IContentDetail. toTimeChineBean fills it from a
 * SpaceContentBean and splits the media into pictures and forward links. toSpaceContentBean goes
 * back the other way but carries only the id, source, type, like, focus, comment and topic state.
 * Most state lives in string codes: the type string picks the content kind for the is* checks and
 * the display helpers, and the focus code changes together with subscriberCount. Equality depends
 * only on broadcastId, while getUniqueId is built from the paging time.
 */
package com.mirivel.wowo.bean.timechine;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.home.adapter.RecommendAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(value = "t_tc_data")
@TableDescription("时光机内容缓存")
public class TimeChineBean implements IUnique, IContentDetail {
    /**
     * Auto-increment row key for LiteOrm. It is kept out of fastjson serialization, so it only
     * exists in the local table.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    @JSONField(serialize = false)
    public long id = 0l;
    /**
     * The only field that equals and hashCode use. With broadcast type, a value of "-1" or an
     * empty value makes isUpload true.
     */
    private String broadcastId;
    /**
     * 广播 1  微博 3
     */
    private String type = "0";
    private String sourceId;
    private String broadcast_uid;
    private String broadcast_username;
    private String avatar; //头像
    private String datetime; //时间
    /**
     * When this is above 1, getDatetime formats it and ignores the datetime string.
     */
    private long datetimeStamp;
    private String title; //标题
    private String digest; //简介，摘要
    /**
     * Paging time fallback, used when saveTime is 0.
     */
    private long endTime;
    private int loveCount;
    private String isLove;
    private int commentCount;
    private int hits; //浏览量
    private String name;
    /**
     * Raw follow code. "1" and "3" read as followed, "2" and "0" as not. updateFocus writes "3" or
     * "2", and setDataFocus writes "1" or "0".
     */
    private String isFocus;
    private String wxPublicNoDesc; //公众号描述或班级名称
    private String wxPublicNoType; //公众号类型，12教授
    /**
     * "1" means stored. reverseHasStore turns every other value, including null, into "1".
     */
    private String hasStored;
    private String school_id;
    private String school_name;
    private List<ForwardBean> forwards;
    private List<LovePerson> loveUidAvatarList; //最近点赞
    private List<BroadcastReplyBean> commentList; //评论
    private int forwardCount; //转发数
    private String contentUrl;
    private String trace_id; //链路ID
    private String originalMode; //是否有原文模式
    private String originalContentUrl; //原文页面H5
    private String specialtyId; //专业id
    private String specialtyName;
    private String subjectName;

    public List<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    private List<TopicBean> topics; //话题列表

    /**
     * For topic content (type "12") it returns the topic whose id equals spaceId. Otherwise, or
     * when no id matches, it falls back to the first topic, or null when Utils.isEmpty reports the
     * list empty. Example: type "12", spaceId "7", topic ids [5, 7] gives 7; the same list with
     * type "1" gives 5.
     */
    public TopicBean findKeyTopicBean() {
        if (isTopicContent()) {
            if (topics != null) {
                for (TopicBean bean : topics) {
                    if (spaceId != null && spaceId.equals(bean.getId())) {
                        return bean;
                    }
                }
            }
        }
        return Utils.isEmpty(topics) ? null : topics.get(0);
    }

    /**
     * A non-zero saveTime wins over endTime. Example: saveTime 0 and endTime 1500 returns 1500.
     * getUniqueId builds its value from this result.
     */
    public long getPagingTime() {
        if (saveTime != 0) {
            return saveTime;
        }
        return getEndTime();
    }

    public long createMills;

    /**
     * 是否精华
     */
    public boolean isEssence;

    /**
     * Set from the content's data time by toTimeChineBean.
     */
    public long saveTime;
    /**
     * 关注人数
     */
    public int subscriberCount;

    public String spaceId;
    private String funcDesc;

    /**
     * Stamped with the current time by receive() and toTimeChineBean. getRecommendNameDesc prefers
     * it over getDatetime when it is non-zero.
     */
    private long receiveTime; // 0的话使用 getDatetime

    private double locLongitude;
    private double locLatitude;
    private String locName;

    public TimeChineBean receive() {
        receiveTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Overwrites this instance from the given bean and returns this, so it can be chained.
     * sourceId and broadcast_uid both get the source id, and name and broadcast_username both get
     * the display name. Booleans become "1"/"0". The single data time feeds saveTime, endTime and
     * the formatted datetime string.
     */
    public TimeChineBean toTimeChineBean(SpaceContentBean contentBean) {
        type = contentBean.getType();
        broadcastId = contentBean.getArticleId();

        sourceId = contentBean.getSourceId();
        name = contentBean.getDisplayName();
        avatar = contentBean.getSourceAvatarUrl();

        broadcast_uid = contentBean.getSourceId();
        broadcast_username = contentBean.getDisplayName();

        // Space content takes the source type and the space name. Other content keeps the bean's
        // own public-account type and description.
        if (contentBean.isSpaceContent()) {
            wxPublicNoType = contentBean.getSourceType();
            wxPublicNoDesc = contentBean.getSpaceName();
        } else {
            wxPublicNoType = contentBean.wxPublicNoType;
            wxPublicNoDesc = contentBean.wxPublicNoDesc;
        }

        spaceId = contentBean.getSpaceId();

        saveTime = contentBean.getDataTime();
        datetime = RecommendAdapter.formatData(MeiApplication.getContext(), contentBean.getDataTime());
        endTime = contentBean.getDataTime();
        // Concatenating with "" turns a null display title into the text "null" rather than a null
        // field.
        title = contentBean.getDisplayTitle(MeiApplication.getContext()) + "";
        digest = contentBean.getDisplayContent();
        loveCount = contentBean.getLikeCount();
        isLove = contentBean.isLike() ? "1" : "0";
        loveUidAvatarList = contentBean.likeList;

        isFocus = contentBean.isFocus ? "1" : "0";
        hasStored = contentBean.isCollect ? "1" : "0";
        commentList = contentBean.getCommentList();
        commentCount = contentBean.commentCount;

        // Uses the same space-content choice as wxPublicNoDesc, so for space content both fields
        // hold the space name.
        school_name = contentBean.isSpaceContent() ? contentBean.getSpaceName() : contentBean.schoolName;
        // Rebuilds both media lists from scratch, dropping any earlier pictures or forwards.
        toPicsWithForward(contentBean.getMediasList());
        receiveTime = System.currentTimeMillis();
        isEssence = contentBean.isEssence();
        spaceId = contentBean.getSpaceId();
        topics = contentBean.getTopics();
        return this;
    }

    /**
     * Always assigns two new lists before looping, so null input leaves forwards and
     * broadcast_pictures empty rather than null. Images become PicturesBean entries. Every other
     * media item becomes a ForwardBean with its link, title, type, cover and length.
     */
    public void toPicsWithForward(List<ExtMedia> picList) {
        forwards = new ArrayList<>();
        broadcast_pictures = new ArrayList<>();
        if (picList != null) {
            for (ExtMedia media : picList) {
                if (media.isImage()) {
                    PicturesBean bean = new PicturesBean();
                    bean.setPicture_url(media.getMediaUrl());
                    // A zero dimension is stored as null rather than "0"; any other value is
                    // stored as its decimal string, e.g. height 640 becomes "640".
                    bean.setPicture_height(media.getHeight() == 0 ? null : media.getHeight() + "");
                    bean.setPicture_width(media.getWidth() == 0 ? null : media.getWidth() + "");
                    broadcast_pictures.add(bean);
                } else {
                    ForwardBean temp = new ForwardBean();
                    temp.setForwardLink(media.getMediaUrl());
                    temp.setForwardTitle(media.getTitle());
                    temp.setForwardType(media.getType());
                    temp.setForwardAvatar(media.getCoverUrl());
                    temp.setLength(media.getLength());
                    forwards.add(temp);
                }
            }
        }
    }

    /**
     * Builds a fresh SpaceContentBean with only the identity, like, focus, comment and topic
     * state. Titles, digest, media and times are not copied into it.
     */
    public SpaceContentBean toSpaceContentBean() {
        SpaceContentBean bean = new SpaceContentBean();
        bean.setArticleId(broadcastId);
        bean.setSourceId(getSourceId());
        bean.setType(type);
        bean.setLikeCount(getLoveCount());
        bean.setLike("1".equals(isLove));
        bean.likeList = getLoveUidAvatarList();
        bean.isFocus = isFocus();
        bean.setCommentList(getCommentList());
        bean.commentCount = commentCount;
        bean.setTopics(topics);
        bean.setSpaceId(spaceId);
        return bean;
    }

    public String getSubjectColor() {
        return subjectColor;
    }

    public void setSubjectColor(String subjectColor) {
        this.subjectColor = subjectColor;
    }

    private String subjectColor;//专业颜色

    /**
     * Wraps the three values in an array and passes it to Utils.isEmpty, so the result depends on
     * how that overload treats the array and its null entries.
     */
    public boolean hasSpecialty() {
        return !Utils.isEmpty(new String[]{specialtyId, specialtyName, subjectName});
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    /**
     * Requires originalMode to be exactly "1" and a non-empty originalContentUrl.
     */
    public boolean canSwitchOriginalMode() {
        return "1".equals(originalMode) && !TextUtil.isEmpty(originalContentUrl);
    }

    public String getOriginalMode() {
        return originalMode;
    }

    public void setOriginalMode(String originalMode) {
        this.originalMode = originalMode;
    }

    public String getOriginalContentUrl() {
        return originalContentUrl;
    }

    public void setOriginalContentUrl(String originalContentUrl) {
        this.originalContentUrl = originalContentUrl;
    }

    /**
     * Returns the first forward whose isVideo is true, or null when there is none or the list is
     * empty.
     */
    public ForwardBean getVideo() {
        if (Utils.isEmpty(forwards)) {
            return null;
        }
        for (ForwardBean forwardBean : forwards) {
            if (forwardBean.isVideo()) {
                return forwardBean;
            }
        }
        return null;
    }

    /**
     * Returns null when forwards is empty. Otherwise it returns a new list holding at most one
     * entry, because the loop breaks after the first forward that is neither video nor voice.
     * Example: [video, link1, link2] gives [link1].
     */
    public List<ForwardBean> getForwardsRemoveVideo() {
        if (Utils.isEmpty(forwards)) {
            return null;
        }
        List<ForwardBean> forwardBeanList = new ArrayList<>();
        for (ForwardBean forwardBean : forwards) {
            if (!forwardBean.isVideo() && !forwardBean.isVoice()) {
                forwardBeanList.add(forwardBean);
                break;
            }
        }
        return forwardBeanList;
    }

    public List<ForwardBean> getForwards() {
        return forwards;
    }

    public void setForwards(List<ForwardBean> forwards) {
        this.forwards = forwards;
    }

    private List<PicturesBean> broadcast_pictures;

    public long getDatetimeStamp() {
        return datetimeStamp;
    }

    public void setDatetimeStamp(long datetimeStamp) {
        this.datetimeStamp = datetimeStamp;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public double getLocLatitude() {
        return locLatitude;
    }

    public void setLocLatitude(double locLatitude) {
        this.locLatitude = locLatitude;
    }

    public double getLocLongitude() {
        return locLongitude;
    }

    public void setLocLongitude(double locLongitude) {
        this.locLongitude = locLongitude;
    }

    public String getHasStored() {
        return hasStored;
    }

    public void setHasStored(String hasStored) {
        this.hasStored = hasStored;
    }

    public List<LovePerson> getLoveUidAvatarList() {
        return loveUidAvatarList;
    }

    public void setLoveUidAvatarList(List<LovePerson> loveUidAvatarList) {
        this.loveUidAvatarList = loveUidAvatarList;
    }

    @Override
    public List<BroadcastReplyBean> getCommentList() {
        return commentList;
    }

    @Override
    public void setCommentList(List<BroadcastReplyBean> commentList) {
        this.commentList = commentList;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getBroadcast_uid() {
        return broadcast_uid;
    }

    public void setBroadcast_uid(String broadcast_uid) {
        this.broadcast_uid = broadcast_uid;
    }

    public boolean isUpload() {
        return isBroadcast() && ("-1".equals(getBroadcastId()) || TextUtils.isEmpty(getBroadcastId()));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null or empty titles are stored as given; any other title goes through
        // Utils.replyHtmlCape first.
        this.title = TextUtils.isEmpty(title) ? title : Utils.replyHtmlCape(title);
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getWxPublicNoDesc() {
        return wxPublicNoDesc;
    }

    public void setWxPublicNoDesc(String wxPublicNoDesc) {
        this.wxPublicNoDesc = wxPublicNoDesc;
    }

    public String getWxPublicNoType() {
        return wxPublicNoType;
    }

    public void setWxPublicNoType(String wxPublicNoType) {
        this.wxPublicNoType = wxPublicNoType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Normalizes the code through isFocus, so "3" reads as "1" and "2" reads as "0".
     * getIsFocusValue returns the raw code.
     */
    public String getIsFocus() {
        return isFocus() ? "1" : "0";
    }

    public String getIsFocusValue() {
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    @Override
    public boolean isFocus() {
        return "1".equals(isFocus) || "3".equals(isFocus);
    }

    /**
     * Maps "1" to "3" and "0" to "2", and stores any other value unchanged. isFocus still reads
     * "3" as followed, so callers see the new state while the raw code differs from "1"/"0".
     */
    public void updateFocus(String focus) {
        if ("1".equals(focus)) {
            setIsFocus("3");
        } else {
            if ("0".equals(focus)) {
                setIsFocus("2");
            } else {
                setIsFocus(focus);
            }
        }
    }

    /**
     * Reads the already-updated focus state, so it must run after the focus change. Following adds
     * one, anything else subtracts one, and the result is floored at 0. Example: count 0 and an
     * unfollow gives -1, clamped to 0.
     */
    public void updateSubscriberCount() {
        if (isFocus()) {
            subscriberCount++;
        } else {
            subscriberCount--;
        }
        if (subscriberCount <= 0) {
            subscriberCount = 0;
        }
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    /**
     * Collapses "1" and "3" to "1" and every other value, null included, to "0".
     */
    public void setDataFocus(String isFocus) {
        if ("1".equals(isFocus) || "3".equals(isFocus)) {
            setIsFocus("1");
        } else {
            setIsFocus("0");
        }
    }

    public long getCreateMills() {
        return createMills;
    }

    public void setCreateMills(long createMills) {
        this.createMills = createMills;
    }

    public String getIsLove() {
        return isLove;
    }

    public void setIsLove(String isLove) {
        this.isLove = isLove;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String getUniqueId() {
        // Derived from the paging time rather than broadcastId. Two items share a unique id
        // whenever their saveTime or endTime match.
        return getPagingTime() + "";
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        // Null or empty input is stored unchanged. Any other text except the single marker
        // character goes through Utils.replyHtmlCape.
        if (!TextUtils.isEmpty(digest)) {
            if (digest.length() == 1 && "\u200B".equals(digest)) {// 传一个看不见的字符，此处接受再给一个null
                this.digest = null;
                return;
            }
            digest = Utils.replyHtmlCape(digest);
        }
        this.digest = digest;
    }

    public String getDatetime() {
        // Stamps of 0 or 1 fall back to the stored string.
        if (datetimeStamp > 1) {
            return TimeUtil.formatDateForShow(datetimeStamp);
        }
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getBroadcast_username() {
        return broadcast_username;
    }

    public void setBroadcast_username(String broadcast_username) {
        this.broadcast_username = broadcast_username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<PicturesBean> getBroadcast_pictures() {
        return broadcast_pictures;
    }

    public void setBroadcast_pictures(List<PicturesBean> broadcast_pictures) {
        this.broadcast_pictures = broadcast_pictures;
    }

    @Override
    public String toString() {
        return "TimeChineBean{" +
                 ", hits=" + hits +
                ", subscriberCount=" + subscriberCount +
                ", isFocus='" + isFocus + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Creates a one-slot list when there is none, passes it to TCUtils.addSelfAvatar with the app
     * context, and stores it back. loveCount always goes up by one.
     */
    public void addLove(String avatar) {
        List<LovePerson> list = getLoveUidAvatarList();
        if (list == null) {
            list = new ArrayList<>(1);
        }
        TCUtils.addSelfAvatar(MeiApplication.getContext(), list);
        setLoveUidAvatarList(list);
        loveCount = loveCount + 1;
    }

    /**
     * Mirrors addLove through TCUtils.removeSelfAvatar. loveCount is decremented with no lower
     * bound, unlike commentCount in removeReply.
     */
    public void removeLove(String avatar) {
        List<LovePerson> list = getLoveUidAvatarList();
        if (list == null) {
            list = new ArrayList<>(1);
        }
        TCUtils.removeSelfAvatar(MeiApplication.getContext(), list);
        setLoveUidAvatarList(list);
        loveCount = loveCount - 1;
    }


    /**
     * Any value other than "1", null included, counts as not liked. The flag is set before the
     * list and the count are adjusted.
     */
    public void reverseLike() {
        if ("1".equals(getIsLove())) {
            setIsLove("0");
            removeLove(UserUtils.getUserAvatar(MeiApplication.getContext()));
        } else {
            setIsLove("1");
            addLove(UserUtils.getUserAvatar(MeiApplication.getContext()));
        }
    }

    /**
     * A null reply is ignored. The new reply is inserted at index 0, so the list stays newest
     * first, and commentCount goes up by one.
     */
    public void addReply(BroadcastReplyBean reply) {
        if (reply == null) {
            return;
        }
        List<BroadcastReplyBean> im_replyList = getCommentList();
        if (im_replyList == null) {
            im_replyList = new ArrayList<>();
        }
        im_replyList.add(0, reply);
        setCommentList(im_replyList);
        commentCount = commentCount + 1;
    }

    @Override
    public void removeReply(BroadcastReplyBean reply) {
        // The count drops even when the reply is null or not in the list, and is floored at 0.
        // Removal from the list relies on BroadcastReplyBean.equals.
        commentCount = Math.max(0, commentCount - 1);
        if (reply != null && !Utils.isEmpty(commentList)) {
            commentList.remove(reply);
        }
    }

    public void reverseHasStore() {
        if (("1").equals(hasStored)) {
            hasStored = "0";
        } else {
            hasStored = "1";
        }
    }

    /**
     * Writes the "3"/"2" codes through updateFocus, then adjusts subscriberCount. This order is
     * needed because the count step reads the new focus state.
     */
    @Override
    public void reverseFocus() {
        if (isFocus()) {
            updateFocus("0");
        } else {
            updateFocus("1");
        }
        updateSubscriberCount();
    }

    @Override
    public String getTargetId() {
        return getSourceId();
    }

    public boolean isWeiBo() {
        return "3".equals(type);
    }

    /**
     * True for every type except "3" and "10", including "1", "12" and the default "0".
     */
    public boolean isArticle() {
        return !isWeiBo() && !isSpaceContent();
    }

    public boolean isBroadcast() {
        return "1".equals(type);
    }

    @Override
    public boolean isSpaceContent() {
        return "10".equals(type);
    }

    @Override
    public boolean isArticleContent() {
        return isArticle();
    }

    @Override
    public boolean isWeiboContent() {
        return isWeiBo();
    }

    @Override
    public boolean isTopicContent() {
        return "12".equals(type);
    }

    @Override
    public String getArticleId() {
        return getBroadcastId();
    }

    /**
     * True for every type except "1", "3", "102" and "103", so it overlaps with isArticle, for
     * example on "10" or "12".
     */
    public boolean isPublicNo() {
        return !isBroadcast() && !isWeiBo() && !"102".equals(type) && !"103".equals(type);
    }

    public boolean isWowoNo() {
        return "8".equals(type);
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits() {
        return hits;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    /**
     * Weibo items put the date before the school name. Every other type puts the public-account
     * description first.
     */
    public String getNameDesc() {
        if (isWeiBo()) {
            return getDatetime() + " · " + getSchool_name();
        } else {
            return getWxPublicNoDesc() + " · " + getDatetime();
        }
    }

    public String getDescWithData() {
        if (isWeiBo()) {
            return getSchool_name() + " · " + getDatetime();
        } else {
            return getWxPublicNoDesc() + " · " + getDatetime();
        }
    }

    /**
     * Uses receiveTime when it is non-zero, otherwise the getDatetime text. The date always comes
     * first here.
     */
    public String getRecommendNameDesc() {
        String dateTime;
        if (receiveTime != 0) {
            dateTime = TimeUtil.formatDateForShow(receiveTime);
        } else {
            dateTime = getDatetime();
        }
        if (isWeiBo()) {
            return dateTime + " · " + getSchool_name();
        } else {
            return dateTime + " · " + getWxPublicNoDesc();
        }
    }

    public boolean isProfessor() {
        return "12".equals(wxPublicNoType);
    }

    /**
     * True for an empty type or "14". isWowoUser only accepts the empty case.
     */
    public boolean isUser() {
        return TextUtils.isEmpty(wxPublicNoType) || "14".equals(wxPublicNoType);
    }

    public boolean isWowoUser() {
        return TextUtils.isEmpty(wxPublicNoType);
    }

    /**
     * True when this item has a non-null focus code and a non-null sourceId equal to the given
     * one.
     */
    public boolean isFocusChange(String sourceId, String broadId) {
        return this.sourceId != null && isFocus != null && this.sourceId.equals(sourceId);
    }

    /**
     * Compares only broadcastId, so two items with null ids are equal. This matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof TimeChineBean)) return false;

        TimeChineBean that = (TimeChineBean) o;

        return broadcastId != null ? broadcastId.equals(that.getBroadcastId()) : that.getBroadcastId() == null;
    }

    @Override
    public int hashCode() {
        return broadcastId != null ? broadcastId.hashCode() : 0;
    }

    @Override
    public String getFrom() {
        return null;
    }

    public String[] getTags() {
        return new String[]{"科技", "耳机"};
    }

    /**
     * Returns this same instance, not a copy.
     */
    @Override
    public TimeChineBean toTimeChineBean() {
        return this;
    }

    /**
     * One entry in the recent-likes list. Identity is its uid alone, which the list removal
     * through equals relies on.
     */
    public static class LovePerson implements Serializable, IUpMarkUser {
        private String uname;
        private String avatar;
        private String uid;
        private boolean isUpYouthUser;
        private AvatarCapBean avatarCap;

        @Override
        public boolean isUpYouthUser() {
            return isUpYouthUser;
        }

        @Override
        public AvatarCapBean getAvatarCap() {
            return avatarCap;
        }

        @Override
        public String getAvatarUrl() {
            return avatar;
        }

        public void setAvatarCap(AvatarCapBean avatarCap) {
            this.avatarCap = avatarCap;
        }

        public void setUpYouthUser(boolean upYouthUser) {
            isUpYouthUser = upYouthUser;
        }

        public LovePerson() {

        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public LovePerson(String avatar, String uid) {
            this.avatar = avatar;
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Builds an entry for the current user: avatar, uid and cap come from
         * UserUtils.genSelfInfo, and the youth flag and name come from separate UserUtils reads.
         */
        public static LovePerson newSelf() {
            UserInfo self = UserUtils.genSelfInfo(MeiApplication.getContext());
            LovePerson result = new LovePerson(self.getAvatar(), self.getUid());
            result.setUpYouthUser(UserUtils.getUserIsUpYouth(MeiApplication.getContext()));
            result.setAvatarCap(self.getAvatarCap());
            result.setUname(UserUtils.getUserName(MeiApplication.getContext()));
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof LovePerson)) return false;

            LovePerson that = (LovePerson) o;

            // Compares only uid; two entries with null uids are equal.
            return uid != null ? uid.equals(that.uid) : that.uid == null;

        }

        @Override
        public int hashCode() {
            // Multiplies the uid hash by 31, which stays consistent with equals; a null uid gives
            // 0.
            int result = uid != null ? uid.hashCode() : 0;
            result = 31 * result;
            return result;
        }
    }
}
