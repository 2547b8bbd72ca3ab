/*
 * Models one row in a broadcast's reply list, which can be a user comment or another kind of row,
 * such as an ad, a web page or a recommended TimeChineBean. The rows are told apart by
 * adapterType. Comment rows carry the author, the reply target, the like state and attached media.
 * The static factories build the other row kinds, and addReply builds a comment for the current
 * user locally. doILove, unDoILove and reverseLove change the like state in place and keep isLove,
 * loveCount and the liker avatar list in step. Fields marked @Ignore are left out of the litesuits
 * ORM mapping.
 */
package com.mirivel.wowo.bean;

import android.content.Context;

import com.litesuits.orm.db.annotation.Ignore;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class BroadcastReplyBean implements IUnique, IUpMarkUser {

    public final static long serialVersionUID = -7705396367532017938L;

    /**
     * Row kind read by the list adapter: 0 by default, while the factories below use 6 for ads, 3
     * for web rows and 9 for recommendations.
     */
    public int adapterType = 0;
    private String commentId;
    private String avatar;
    private String uid;
    private String uname;
    private String toReplyUid;
    private String toReplyUname;
    private String commentContent;
    private String toReplyContent;
    /**
     * Still part of equals and hashCode, so two rows that are otherwise equal differ when this
     * flag differs.
     */
    @Deprecated
    public boolean isSplit;
    private String floorNumStr;
    private String commentTime;
    private String topType;
    private boolean isProfessor;
    private int replyCount;
    // 对点赞的操作
    private String isLove;
    //点赞人数
    private int loveCount;
    //点赞的人列表
    private List<TimeChineBean.LovePerson> loveUidAvatarList;
    private boolean isUpYouthUser;

    //评论的类型
    private String type;

    //------------广告-------------
    private NativeResponse mResponse;

    /**
     * Left out of ORM persistence, as are reqUrl, paramsLey and webId below; obj, spaceStationId
     * and tc carry no such mark.
     */
    @Ignore
    public String entityObj; // 选择性收到实体

    public Object obj;  //关联对象

    @Ignore
    public String reqUrl;  // 关联json地址

    @Ignore
    public String paramsLey;  // 关联json地址可变参数参

    @Ignore
    public String webId;

    public String spaceStationId; //GA_SpaceStation 播报id

    public TimeChineBean tc;

    private AvatarCapBean avatarCap;

    private ArrayList<ExtMedia> mediasList;

    public BroadcastReplyBean() {
    }

    /**
     * Sets only the row kind; every comment field stays at its default.
     */
    public BroadcastReplyBean(int type) {
        adapterType = type;
    }

    public BroadcastReplyBean(int type,Object obj) {
        adapterType = type;
        this.obj = obj;
    }

    public String getFloorNumStr() {
        return floorNumStr;
    }

    public void setFloorNumStr(String floorNumStr) {
        this.floorNumStr = floorNumStr;
    }

    public ArrayList<ExtMedia> getMediasList() {
        return mediasList;
    }

    public void setMediasList(ArrayList<ExtMedia> mediasList) {
        this.mediasList = mediasList;
    }

    /**
     * True when Utils.isEmpty does not report the media list as empty.
     */
    public boolean hasImage(){
        return !Utils.isEmpty(mediasList);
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

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    /**
     * Only the string "1" counts as top, so null or any other value is not top. setTop writes "1"
     * or "0" back.
     */
    public boolean isTop(){
        return "1".equals(topType);
    }

    public void setTop(boolean top) {
        this.topType = top ? "1" : "0";
    }

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }

    /**
     * A row counts as a reply only when type is exactly "0"; a null type gives false.
     */
    public boolean isReply(){
        return "0".equals(type);
    }

    public boolean isProfessor() {
        return isProfessor;
    }

    public void setProfessor(boolean professor) {
        isProfessor = professor;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public List<TimeChineBean.LovePerson> getLoveUidAvatarList() {
        return loveUidAvatarList;
    }

    public void setLoveUidAvatarList(List<TimeChineBean.LovePerson> loveUidAvatarList) {
        this.loveUidAvatarList = loveUidAvatarList;
    }

    public String getIsLove() {
        return isLove;
    }

    public void setIsLove(String isLove) {
        this.isLove = isLove;
    }

    public String getToReplyContent() {
        return toReplyContent;
    }

    public void setToReplyContent(String toReplyContent) {
        this.toReplyContent = toReplyContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToReplyUid() {
        return toReplyUid;
    }

    public void setToReplyUid(String toReplyUid) {
        this.toReplyUid = toReplyUid;
    }

    public String getToReplyUname() {
        return toReplyUname;
    }

    public void setToReplyUname(String toReplyUname) {
        this.toReplyUname = toReplyUname;
    }

    /**
     * Wraps both target fields in one array for Utils.isEmpty, so the result depends on how that
     * helper judges the array and its elements.
     */
    public boolean isToReply(){
        return !Utils.isEmpty(new String[]{toReplyUid, toReplyUname});
    }

    /**
     * Marks the current user as a liker: isLove becomes "1", the count rises by one (for example 4
     * to 5) and TCUtils adds the user's avatar. The list is created first, so the helper never
     * receives null.
     */
    public void doILove(Context context){
        this.isLove = "1";
        loveCount ++;

        if (loveUidAvatarList == null){
            loveUidAvatarList = new ArrayList<>();
        }
        TCUtils.addSelfAvatar(context,loveUidAvatarList);
    }

    /**
     * Undoes doILove: isLove becomes "0", the count drops by one and TCUtils removes the user's
     * avatar. The list is created when null, so the helper always gets a list.
     */
    public void unDoILove(Context context){
        this.isLove = "0";
        loveCount --;
        if (loveUidAvatarList == null){
            loveUidAvatarList = new ArrayList<>();
        }
        TCUtils.removeSelfAvatar(context,loveUidAvatarList);
    }

    /**
     * Only "1" counts as liked, so a null or "0" isLove leads to doILove.
     */
    public void reverseLove(Context context){
        if("1".equals(isLove)){
            unDoILove(context);
        }else{
            doILove(context);
        }
    }

    /**
     * Text-only reply that passes null for the media.
     */
    public static BroadcastReplyBean addReply(Context context,String content,BroadcastReplyBean toReply){
        return addReply(context,content,null,toReply);
    }

    /**
     * Builds the reply from the current user's stored info, with the fixed display time string and
     * the given text and media. With a target, it copies the target's uid, uname and content as
     * the quoted reply, and also its commentId, so the new row shares the target's comment id.
     * Without a target, those fields stay null.
     */
    public static BroadcastReplyBean addReply(Context context,String content,ArrayList<ExtMedia> medias,BroadcastReplyBean toReply){
        BroadcastReplyBean replyBean = new BroadcastReplyBean();

        UserInfo info = UserUtils.genSelfInfo(context);
        replyBean.setAvatar(info.getAvatar());
        replyBean.setUid(info.getUid());
        replyBean.setUname(info.getUname());
        replyBean.setCommentTime("刚刚");
        replyBean.setCommentContent(content);
        replyBean.setUpYouthUser(info.isUpYouthUser());
        replyBean.setAvatarCap(info.getAvatarCap());
        replyBean.setMediasList(medias);
        if (toReply != null){
            replyBean.setToReplyUid(toReply.getUid());
            replyBean.setToReplyContent(toReply.getCommentContent());
            replyBean.setToReplyUname(toReply.getUname());
            replyBean.setCommentId(toReply.commentId);
        }

        return replyBean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BroadcastReplyBean)) return false;

        BroadcastReplyBean that = (BroadcastReplyBean) o;

        // Equality uses only isSplit, commentId and commentContent, and hashCode mixes the same
        // three with 31. For example, two locally added replies with the same text and the same
        // commentId are equal even when they come from different users.
        if (isSplit != that.isSplit) return false;
        if (commentId != null ? !commentId.equals(that.commentId) : that.commentId != null)
            return false;
        return commentContent != null ? commentContent.equals(that.commentContent) : that.commentContent == null;
    }

    @Override
    public int hashCode() {
        int result = (isSplit ? 1 : 0);
        result = 31 * result + (commentId != null ? commentId.hashCode() : 0);
        result = 31 * result + (commentContent != null ? commentContent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BroadcastReplyBean{" +
                "adapterType='" + adapterType + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", uname='" + uname + '\'' +
                '}';
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }

    public NativeResponse getNativeRepAd() {
        return mResponse;
    }

    public void setNativeRepAd(NativeResponse response) {
        this.mResponse = response;
    }

    /**
     * Ad row: adapterType 6, holding the native ad response and no comment data.
     */
    public static BroadcastReplyBean newAdInstance(NativeResponse response){
        BroadcastReplyBean replyBean = new BroadcastReplyBean();
        replyBean.adapterType = 6;
        replyBean.setNativeRepAd(response);
        return replyBean;
    }

    /**
     * Web row: adapterType 3, with the given url kept in webId.
     */
    public static BroadcastReplyBean newWebInstance(String url){
        BroadcastReplyBean replyBean = new BroadcastReplyBean();
        replyBean.adapterType = 3;
        replyBean.webId = url;

        return replyBean;
    }

    /**
     * Recommendation row: built with adapterType 9 and carrying the TimeChineBean in tc.
     */
    public static BroadcastReplyBean newRecommendInstance(TimeChineBean tc){
        BroadcastReplyBean bean = new BroadcastReplyBean(9);
        bean.tc = tc;
        return bean;
    }

    /**
     * Empty holder type for the response stored in ad rows.
     */
    public static class NativeResponse {
    }
}
