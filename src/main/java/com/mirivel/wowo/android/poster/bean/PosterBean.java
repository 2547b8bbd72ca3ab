/*
 * Models a poster in two roles: as a draft saved locally by LiteOrm in t_post_draft, and as a
 * loaded poster with attendance, collection, follow and comment state. Fields marked @Ignore, such
 * as the media list, attendees, flags and the collect and view counts, live in memory only. The
 * content, location, organizer and state fields are stored. Location arrives through setLocInfo or
 * is rebuilt by fitPoiInfo4Edit, and pullParams writes the content into a RequestBean. The state
 * string tells a draft, an edit and a copy-edit apart, and copy starts a copy-edit bean from an
 * existing one.
 */
package com.mirivel.wowo.android.poster.bean;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.chat.AddressComponents;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Table("t_post_draft")
@TableDescription("发布海报草稿")
public class PosterBean implements IUnique, PosterInfoItem,Comparator {

    /**
     * Auto-increment primary key that defaults to 0; copy does not carry it over.
     */
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Default("0")
    public long _id = 0;

    private long saveTime;

    /**
     * Set only through newExceptTip. isExceptTip treats 100, 101 and 102 as tip items and any
     * other value, including the default 0, as a normal poster.
     */
    @Ignore
    public int type = 0;
    @Ignore
    public String exceptTip;


    @Ignore
    private String id;

    private String title;
    private long beginTime;
    private long endTime;

    private String cost;


    /**
     * 海报地址原文件
     */
    private String poster;

    /**
     * 海报分类
     */
    private String classify;



    /**
     * 发布者
     */
    private String sponsorAvatar;
    private String sponsorName;
    private String sponsorId;
    private String sponsorType;


    /**
     * 主办方
     *
     */
    private String organizerId;

    private String organizerType;

    private String organizerName;

    private String organizerAvatar;

    private String organizerDesc;

    /**
     * isOrganizerIsFocus treats only "1" as focused; reversalOrganizerFocus flips it together with
     * organizerSubscriberCount.
     */
    private String organizerIsFocus;
    private int organizerSubscriberCount;
    private int organizerActivityCount;

    public String getOrganizerSourceId() {
        return organizerSourceId;
    }

    public void setOrganizerSourceId(String organizerSourceId) {
        this.organizerSourceId = organizerSourceId;
    }

    /**
     * 公众号id
     */
    private String organizerSourceId;
    /**
     * 公众号名称
     */
    private String organizerWxPublicNo;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Only the string "1" counts as online. setLocInfo clears it, which makes pullParams send the
     * address fields instead of the online flag.
     */
    public boolean isOnline(){
        return "1".equals(online);
    }

    private String online;
    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * True once any listed field has a value: a non-empty poster, title, place, address, classify,
     * cost, organizer id, school id or content, or a non-zero begin or end time. For example,
     * setting only beginTime makes it true. Medias, school name, sponsor and state are not
     * checked, so a bean whose only change is an added picture reads as unedited.
     */
    public boolean isEditEdValue(){
        return !TextUtil.isEmpty(poster)
                || !TextUtil.isEmpty(title)
                || beginTime != 0
                || endTime != 0
                || !TextUtil.isEmpty(location)
                || !TextUtil.isEmpty(locationAddress)
                || !TextUtil.isEmpty(classify)
                || !TextUtil.isEmpty(cost)
                || !TextUtil.isEmpty(organizerId)
                || !TextUtil.isEmpty(schoolId)
                || !TextUtil.isEmpty(content);
    }

    public String getOrganizerWxPublicNo() {
        return organizerWxPublicNo;
    }

    public void setOrganizerWxPublicNo(String organizerWxPublicNo) {
        this.organizerWxPublicNo = organizerWxPublicNo;
    }

    public String getOrganizerIsFocus() {
        return organizerIsFocus;
    }

    public void setOrganizerIsFocus(String organizerIsFocus) {
        this.organizerIsFocus = organizerIsFocus;
    }

    public int getOrganizerSubscriberCount() {
        return organizerSubscriberCount;
    }

    public void setOrganizerSubscriberCount(int organizerSubscriberCount) {
        this.organizerSubscriberCount = organizerSubscriberCount;
    }

    public int getOrganizerActivityCount() {
        return organizerActivityCount;
    }

    public void setOrganizerActivityCount(int organizerActivityCount) {
        this.organizerActivityCount = organizerActivityCount;
    }

    public String getOrganizerDesc() {
        return organizerDesc;
    }

    public void setOrganizerDesc(String organizerDesc) {
        this.organizerDesc = organizerDesc;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * 来源学校信息
     */
    private String schoolId;
    private String schoolName;

    /**
     * 内容
     */
    private String content;


    public static final String ITEM_INFO = PosterInfoItem.ITEM_INFO;

    /**
     * 草稿箱
     */
    public static final String STATE_DARFT = "100";
    /**
     * 审稿中
     */
    public static final String STATE_CHECKING = "";

    /**
     * 进入编辑
     */
    public static final String STATE_EDIT = "101";
    /**
     * 拷贝编辑
     */
    public static final String STATE_COPY_EDIT = "102";

    /**
     * 驳回
     */
    public static final String STATE_FAILED = "0";
    /**
     * 审稿完成
     */
    public static final String STATE_PUBLISHED = "1";

    /**
     * 发稿状态
     * 100 草稿
     * ""审稿中
     * "0"驳回
     * "1"审稿完成
     * 101 编辑
     * 102 拷贝编辑
     */
    private String state;

    /**
     * Only the latest comments are held in memory; commentCount is a separate stored total that
     * addReply keeps in step.
     */
    @Ignore
    private List<PosterReplyBean> latestComment;
    private int commentCount;

    public void setLatestComment(List<PosterReplyBean> latestComment) {
        this.latestComment = latestComment;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<PosterReplyBean> getLatestComment() {
        return latestComment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getState() {
        return state;
    }

    /**
     * Tests state with TextUtil.isEmpty rather than checking it for equality with STATE_CHECKING.
     */
    public boolean isCheckIng() {
        return TextUtil.isEmpty(state);
    }

    public boolean isPublished() {
        return STATE_PUBLISHED.equals(state);
    }

    public boolean isPublishFailed() {
        return STATE_FAILED.equals(state);
    }

    public boolean isDraft() {
        return STATE_DARFT.equals(state);
    }

    public boolean isEdit() {
        return STATE_EDIT.equals(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    @Ignore
    private List<EditMedia> medias;

    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    private String province;
    private String city;
    private String area;
    private String locationAddress;
    private String location;

    public List<EditMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<EditMedia> medias) {
        this.medias = medias;
    }

    /**
     * 参与的用户
     */

    @Ignore
    private List<UserAvatar> attendUser;

    public List<UserAvatar> getAttendUser() {
        return attendUser;
    }

    public void setAttendUser(List<UserAvatar> attendUser) {
        this.attendUser = attendUser;
    }

    /**
     * Creates the attendee list on first use and puts the current user's avatar first if their uid
     * is not already listed. attendCount rises and attendFlag becomes "1" on every call, even when
     * the user was already present: two calls add one entry but raise the count by 2.
     */
    public void doAttend() {
        if (attendUser == null) {
            attendUser = new ArrayList<>();
        }
        int i = findUser(UserUtils.getUserId(MeiApplication.getContext()));
        if (i == -1) {
            UserAvatar ua = new UserAvatar();
            ua.setAvatar(UserUtils.getUserAvatar(MeiApplication.getContext()));
            ua.setUid(UserUtils.getUserId(MeiApplication.getContext()));
            attendUser.add(0, ua);
        }
        attendCount++;
        attendFlag = "1";

    }

    /**
     * Removes the current user from the list when they are found. It then lowers attendCount and
     * sets attendFlag to "0" whether or not the user was listed.
     */
    public void unAttend() {
        if (!Utils.isEmpty(attendUser)) {
            int i = findUser(UserUtils.getUserId(MeiApplication.getContext()));
            if(i!=-1){
                attendUser.remove(i);
            }
        }
        attendCount--;
        attendFlag = "0";
    }

    /**
     * Linear search by uid that returns the index, or -1 if there is no match. It needs attendUser
     * and id to be non-null and skips null entries. Both callers create or check the list before
     * calling.
     */
    private int findUser(String id) {
        for (int i = 0; i < attendUser.size(); i++) {
            UserAvatar userAvatar = attendUser.get(i);
            if (userAvatar != null) {
                if (id.equals(userAvatar.getUid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isAttend() {
        return "1".equals(attendFlag);
    }

    /**
     * Flips only the flag and returns the new value; unlike doAttend and unAttend, it leaves
     * attendCount and the attendee list unchanged. A null flag reads as not attending, so it
     * becomes "1".
     */
    public boolean reversalAttend() {
        attendFlag = isAttend() ? "0" : "1";
        return isAttend();
    }

    public boolean isCollect() {
        return "1".equals(collectFlag);
    }

    /**
     * Flips the flag, moves collectCount with it and returns the new state. For example, flag "1"
     * with count 5 gives "0", count 4 and false; a null flag gives "1" and adds 1.
     */
    public boolean reversalCollect() {
        collectFlag = isCollect() ? "0" : "1";
        collectCount += isCollect() ? 1 : -1;
        return isCollect();
    }

    public String getCollectCountString() {
        return "收藏 " + collectCount + " 次";
    }

    public String getViewCountString() {
        return "浏览 " + viewCount + " 次";
    }


    /**
     * These flags and the collect and view counts are memory-only, while attendCount below is
     * stored.
     */
    @Ignore
    private String attendFlag;
    @Ignore
    private String collectFlag;
    @Ignore
    private int collectCount;
    @Ignore
    private int viewCount;
    private int attendCount;


    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAttendFlag() {
        return attendFlag;
    }

    public void setAttendFlag(String attendFlag) {
        this.attendFlag = attendFlag;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getAttendCount() {
        return attendCount;
    }

    public void setAttendCount(int attendCount) {
        this.attendCount = attendCount;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 包含的图片
     */
    @Ignore
    @Deprecated
    private List<String> pictureList;

    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }


    /**
     * Cost is free text, and both "0" and "免费" count as free.
     */
    public boolean isFree(){
        return "0".equals(cost) || "免费".equals(cost);
    }

    /**
     * A free cost shows "免费" and an empty cost shows nothing; any other value gets a yen sign, so
     * "20" becomes "¥20".
     */
    public String getCostString(){
        return isFree()?"免费":TextUtil.isEmpty(cost)?"":"¥" + cost;
    }
    @Override
    public String getUniqueId() {
        return null;
    }

    public String getId() {
        return id;
    }

    public PosterBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorType() {
        return sponsorType;
    }

    public void setSponsorType(String sponsorType) {
        this.sponsorType = sponsorType;
    }

    public String getSponsorAvatar() {
        return sponsorAvatar;
    }

    public void setSponsorAvatar(String sponsorAvatar) {
        this.sponsorAvatar = sponsorAvatar;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public void setOrganizerId(String organizerId) {
        this.organizerId = organizerId;
    }

    public String getOrganizerType() {
        return organizerType;
    }

    public void setOrganizerType(String organizerType) {
        this.organizerType = organizerType;
    }

    /**
     * Requires both a non-empty organizerSourceId and organizerType "1"; either one alone gives
     * false.
     */
    public boolean isWeixinPubNoOrganizer(){
        return !TextUtil.isEmpty(organizerSourceId) && "1".equals(organizerType);
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getOrganizerAvatar() {
        return organizerAvatar;
    }

    public void setOrganizerAvatar(String organizerAvatar) {
        this.organizerAvatar = organizerAvatar;
    }

    /**
     * Returns "" rather than null, as getCity does; getArea can still return null.
     */
    public String getProvince() {
        return province==null?"":province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city==null?"":city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    @Override
    public String getItemType() {
        return ITEM_INFO;
    }

    /**
     * Formats the begin and end times through PosterTabAdapter.formatTime, with " - " between
     * them.
     */
    public String getTimeString() {
        return PosterTabAdapter.formatTime(getBeginTime(), getEndTime()," - ");
    }

    @Override
    public int compare(Object o1, Object o2) {
        return 0;
    }


    /**
     * Pairs a uid with an avatar for the attendee list; findUser matches entries on uid only.
     */
    public static class UserAvatar implements Serializable{
        private String uid;
        private String avatar;


        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Makes a bean that carries only a tip type and its text, with every other field left at its
     * default.
     */
    public static PosterBean newExceptTip(int type,String exceptTip){
        PosterBean posterBean = new PosterBean();
        posterBean.type = type;
        posterBean.exceptTip = exceptTip;
        return posterBean;
    }

    public boolean isExceptTip() {
        return 100 == type || 101 == type || 102 == type;
    }

    /**
     * A null organizer clears the id, name, avatar, type and description. The follow flag, the
     * subscriber and activity counts, the source id and the public-account name keep their values.
     */
    public void setOrganizer(OrganizerBean organizerBean){
        setOrganizerId(organizerBean!=null?organizerBean.getId():null);
        setOrganizerName(organizerBean!=null?organizerBean.getName():null);
        setOrganizerAvatar(organizerBean!=null?organizerBean.getAvatar():null);
        setOrganizerType(organizerBean!=null?organizerBean.getType():null);
        setOrganizerDesc(organizerBean!=null?organizerBean.getDesc():null);
    }

    public PoiInfo mPoiInfo;
    /**
     * Copies a picked point and its address parts into the location fields. Both arguments and
     * loc.location are dereferenced, so none of them may be null. Clearing online afterwards means
     * pullParams sends the address.
     */
    public void setLocInfo(PoiInfo loc, AddressComponents.ResultBean.AddressComponentsBean addressComponentsBean) {
        mPoiInfo = loc;
        province = addressComponentsBean.getProvince();
        city = addressComponentsBean.getCity();
        area = addressComponentsBean.getDistrict();
        locationAddress = loc.address;
        location = loc.name;
        longitude = loc.location.longitude;
        latitude = loc.location.latitude;

        setOnline("");
    }

    /**
     * Adds the current user's name and avatar from UserUtils, then the poster's content, time,
     * school, cost, organizer and classify fields. An online poster adds only online="1"; any
     * other poster adds province, city, area, place name, coordinates and address instead.
     * organizerSourceId and the counts are not sent.
     */
    public void pullParams(Context context,RequestBean bean){
        bean.addParams("uname", UserUtils.getUserName(context))
        .addParams("avatar", UserUtils.getUserAvatar(context))
        .addParams("poster", poster)
        .addParams("title", title)
        .addParams("beginTime", beginTime)
        .addParams("endTime", endTime)
        .addParams("schoolId", schoolId)
        .addParams("schoolName", schoolName)
        .addParams("cost", cost)
        .addParams("organizerAvatar", organizerAvatar)
        .addParams("organizerName", organizerName)
        .addParams("organizerId", organizerId)
        .addParams("organizerType", organizerType)
        .addParams("organizerDesc", organizerDesc)
        .addParams("content", getContent())
        .addParams("classify", classify);
        if(isOnline()){
            bean.addParams("online", "1");
        }else {
            bean.addParams("province", province)
                    .addParams("city", city)
                    .addParams("area", area)
                    .addParams("location", location)
                    .addParams("longitude", longitude)
                    .addParams("latitude", latitude)
                    .addParams("locationAddress", locationAddress);
        }
    }

    /**
     * Rebuilds mPoiInfo from the stored fields only when the place name and address are non-null
     * and both coordinates are non-zero; otherwise mPoiInfo keeps its previous value. A point at
     * exactly 0 latitude or 0 longitude is therefore treated as missing. LatLng takes latitude
     * first.
     */
    public void fitPoiInfo4Edit(){
        if(location != null && locationAddress != null && longitude != 0 && latitude != 0){
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = location;
            poiInfo.address = locationAddress;
            poiInfo.location = new LatLng(latitude, longitude);
            poiInfo.city = getCity();
            this.mPoiInfo = poiInfo;
        }
    }

    public boolean isOrganizerIsFocus() {
        return "1".equals(organizerIsFocus);
    }
    /**
     * Flips the follow flag and moves organizerSubscriberCount with it. For example, "1" with 10
     * subscribers becomes "0" with 9, and any other value, null included, becomes "1" and adds
     * one. Returns the new state.
     */
    public boolean reversalOrganizerFocus() {
        if(isOrganizerIsFocus()){
            organizerIsFocus = "0";
            organizerSubscriberCount --;
        }else {
            organizerIsFocus = "1";
            organizerSubscriberCount ++;
        }
        return isOrganizerIsFocus();
    }

    /**
     * Puts the new reply first in the latest-comment list, creating the list if needed, and raises
     * commentCount by one; the list is not trimmed.
     */
    public void addReply(PosterReplyBean replyBean) {
        List<PosterReplyBean> replyBeens = getLatestComment();
        if(replyBeens == null){
            replyBeens = new ArrayList<>();
            setLatestComment(replyBeens);
        }
        replyBeens.add(0,replyBean);
        setCommentCount(getCommentCount() + 1);
    }

    /**
     * These three setters return the bean so the state can be set while chaining; isEdit,
     * isCopyEdit and isDraft read the state back.
     */
    public PosterBean setEditMode() {
        setState(STATE_EDIT);
        return this;
    }

    public PosterBean setCopyEditMode() {
        setState(STATE_COPY_EDIT);
        return this;
    }

    public boolean isCopyEdit(){
        return STATE_COPY_EDIT.equals(state);
    }

    public PosterBean setDraftMode() {
        setState(STATE_DARFT);
        return this;
    }

    /**
     * Starts a new bean in copy-edit state holding the content, time, school, location, classify,
     * cost and organizer fields. _id, id, sponsor, media, online, organizerSourceId, the
     * public-account name, counts and flags are not copied and keep their defaults. As a result, a
     * copy of an online poster reads as not online.
     */
    public PosterBean copy(){
        PosterBean posterBean = new PosterBean();
        posterBean.setCopyEditMode();
        posterBean.setPoster(poster);
        posterBean.setTitle(title);
        posterBean.setBeginTime(beginTime);
        posterBean.setEndTime(endTime);
        posterBean.setSchoolId(schoolId);
        posterBean.setSchoolName(schoolName);
        posterBean.setContent(content);
        posterBean.setLongitude(longitude);
        posterBean.setLatitude(latitude);
        posterBean.setLocation(location);
        posterBean.setLocationAddress(locationAddress);
        posterBean.setProvince(province);
        posterBean.setCity(city);
        posterBean.setArea(area);
        posterBean.setClassify(classify);
        posterBean.setCost(cost);
        posterBean.setOrganizerId(organizerId);
        posterBean.setOrganizerName(organizerName);
        posterBean.setOrganizerAvatar(organizerAvatar);
        posterBean.setOrganizerDesc(organizerDesc);
        posterBean.setOrganizerType(organizerType);
        return posterBean;
    }
}
