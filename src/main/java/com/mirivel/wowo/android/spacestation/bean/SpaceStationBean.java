/*
 * Models a space station for lists, search results and the create and edit form. The form setters
 * for cover path, name, subject and description, plus the license methods, notify an optional
 * IChangeObservable with type -1 so the form can re-run checkCanCreate. hideType string codes give
 * the review state, and userRole 1 or 2 grants admin rights. equals and hashCode are keyed on id,
 * and syncUpdate copies edited display fields from another instance. Follow state goes through
 * isSub and reverseJoin for IFocus, and search matching uses a substring of the name.
 */
package com.mirivel.wowo.android.spacestation.bean;

import android.content.Context;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.search.bean.ISearchMatch;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import java.util.List;

public class SpaceStationBean implements IUnique, IFocus, ISearchMatch, IUpMarkUser {

    /**
     * Public and mutable. The one-argument constructor replaces this default of 6.
     */
    public int adapterType = 6;//默认为空间站

    private String id;
    private int fansCount;//粉丝数量
    private String coverPath;//封面
    private String coverUrl;//封面的url
    private String name;//空间名
    private String nickName;//空间昵称
    private String subjectName;//空间所属板块
    private String subjectId;//空间所属板块
    private String describe;//空间描述
    private String specialtyName;//专业名
    private String specialtyId;//专业Id

    private List<PosterActivityBean> activities;//活动
    private PosterActivityBean poster;//广告

    /**
     * 1 or 2 counts as admin for isAdmin and canShowMemberList, and only 2 counts for isKing.
     */
    private int userRole;//用户身份
    private boolean isSub;
    private long saveTime;//收藏时间
    private String uid;
    private String userName;
    private String userAvatarUrl;
    private AvatarCapBean avatarCap;

    @Override
    public String getAvatarUrl() {
        return userAvatarUrl;
    }

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public List<PosterActivityBean> getActivities() {
        return activities;
    }

    public void setActivities(List<PosterActivityBean> activities) {
        this.activities = activities;
    }

    public PosterActivityBean getPoster() {
        return poster;
    }

    public void setPoster(PosterActivityBean poster) {
        this.poster = poster;
    }

    public CollBookBean getTmBook() {
        return tmBook;
    }

    public void setTmBook(CollBookBean tmBook) {
        this.tmBook = tmBook;
    }

    private CollBookBean tmBook; //QQ限免的书籍

    private boolean isFirstEntered;//空间顶部是否显示本站已收录
    private boolean isSupportBook;//空间顶部是否显示支持小说标签
    private boolean showEssenceTag;//是否显示精华推荐
    private boolean pushState;//追更状态
    private boolean showRecommendTag;

    public SpaceStationBean(){
    }

    public SpaceStationBean(int type){
        adapterType = type;
    }

    public boolean isFirstEntered() {
        return isFirstEntered;
    }

    public void setFirstEntered(boolean firstEntered) {
        isFirstEntered = firstEntered;
    }

    public boolean isSupportBook() {
        return isSupportBook;
    }

    public void setSupportBook(boolean supportBook) {
        isSupportBook = supportBook;
    }

    public boolean isShowEssenceTag() {
        return showEssenceTag;
    }

    /**
     * Also raises hasSetRecommendEssenceTag, which setShowRecommendTag raises too. Nothing in this
     * class resets it.
     */
    public void setShowEssenceTag(boolean showEssenceTag) {
        this.showEssenceTag = showEssenceTag;
        hasSetRecommendEssenceTag = true;
    }

    public boolean isPushState() {
        return pushState;
    }

    public void setPushState(boolean pushState) {
        this.pushState = pushState;
    }

    public boolean isShowRecommendTag() {
        return showRecommendTag;
    }

    public void setShowRecommendTag(boolean showRecommendTag) {
        this.showRecommendTag = showRecommendTag;
        hasSetRecommendEssenceTag = true;
    }

    /**
     * Review-state codes per the comment in getUnNormalStateText: "5" is under review, "6" is
     * rejected, and "0" or empty is normal.
     */
    public boolean isChecking(){
        return "5".equals(hideType);
    }

    public boolean isNormalState(){
        return "0".equals(hideType) || TextUtil.isEmpty(hideType);
    }

    public boolean isCheckFailed(){
        return "6".equals(hideType);

    }

    /**
     * For "0", empty, and any unrecognized code, the result stays the initial unknown-status
     * string. Only "5" and "6" replace it.
     */
    public String getUnNormalStateText(Context context){
        //5 待审核   0正常展示  6审核失败显示不通过
        String result = Utils.getResString(context, R.string.space_station_status_unknow);
        // An empty hideType is treated as "0" before the switch.
        switch (TextUtil.isEmpty(hideType) ? "0" : hideType){
            case "0":
                break;
            case "5":
                result = context.getString(R.string.space_station_status_checking);
                break;
            case "6":
                result = context.getString(R.string.space_station_status_already_refuse);
                break;
        }
        return result;
    }

    /**
     * Defaults to "0", so a new bean passes isNormalState until the server sets another code.
     */
    private String hideType = "0";//默认是正常展示

    public String getHideType() {
        return hideType;
    }

    public void setHideType(String hideType) {
        this.hideType = hideType;
    }

    /**
     * Visible when isOpenFansList is exactly "1" or the viewer is an admin. A null isOpenFansList
     * counts as not open.
     */
    public boolean canShowMemberList() {
        return  "1".equals(isOpenFansList) || userRole == 1 || userRole == 2;
    }

    public boolean isAdmin(){
        return userRole == 1 || userRole == 2;
    }

    public boolean isKing(){
        return userRole == 2;
    }

    public void setUserRole(int role){
        userRole = role;
    }
    public void setIsOpenFansList(String openFansList) {
        isOpenFansList = openFansList;
    }

    private String isOpenFansList;//是否公开粉丝列表
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    /**
     * Only raises the local count. It sends no observer notification.
     */
    public void addHit() {
        hits++;
    }

    private int hits;

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    /**
     * 停新上传的内容数量
     */
    private int contentCount;

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getUserName() {
        return userName;
    }


    public String getDisplayName() {
        return !TextUtil.isEmpty(nickName ) ? nickName : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    private boolean agreeLicense;

    public boolean isAgreeLicense() {
        return agreeLicense;
    }

    /**
     * Subject values come from base and specialty values from starter. setSubjectId and
     * setSubjectName each notify, but the specialty setters do not. The final onInputChange is
     * therefore the only notification sent after the specialty is filled, and the observer
     * receives three calls in all.
     */
    public void setSelectStarWithBase(ProfessionalClassBean base, ProfessionalClassBean starter) {
        setSubjectId(base.getSubjectId());
        setSubjectName(base.getShowName());
        setSpecialtyId(starter.getSpecialtyId());
        setSpecialtyName(starter.getShowName());

        onInputChange();
    }

    public void setAgreeLicense(boolean agreeLicense) {
        this.agreeLicense = agreeLicense;

        onInputChange();
    }

    /**
     * Flips the checkbox state, then notifies so that checkCanCreate can be re-evaluated.
     */
    public void reverseAgreeLicense() {
        agreeLicense = !agreeLicense;

        onInputChange();
    }

    /**
     * Same flip-then-offset step as the member bean: isSub false with fansCount 5 becomes true
     * with 6, and flipping back gives 5.
     */
    public void reverseJoin() {
        isSub = !isSub;
        int offect = isSub ? 1 : -1;
        fansCount += offect;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        // A cover path counts toward checkCanCreate, so a change must notify the observer.
        onInputChange();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        onInputChange();
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        onInputChange();
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        onInputChange();
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
        onInputChange();
    }

    /**
     * Requires Utils.isEmpty over the seven form fields to return false, and the license to be
     * agreed. A cover is accepted here only as a local coverPath.
     */
    public boolean checkCanCreate() {
        return !Utils.isEmpty(coverPath, name, subjectId, subjectName, describe, specialtyId, specialtyName) && agreeLicense;
    }

    /**
     * With only true, coverPath leaves the required list, and either a local coverPath or a remote
     * coverUrl satisfies the cover rule. For example, a bean holding only coverUrl passes here but
     * fails the one-argument form. With only false, this delegates to checkCanCreate().
     */
    public boolean checkCanCreate(boolean only) {
        if (only) {
            return !Utils.isEmpty(name, subjectId, subjectName, describe, specialtyId, specialtyName) && agreeLicense && (!TextUtil.isEmpty(coverPath) || !TextUtil.isEmpty(coverUrl));
        }
        return checkCanCreate();
    }
    private void onInputChange() {
        onInputChange(-1);
    }

    /**
     * Does nothing when no observer is set. Every notification in this class passes -1.
     */
    private void onInputChange(int type) {
        if(mObservable != null){
            mObservable.onDataChange(type);
        }
    }

    /**
     * Set through setObservable. This class never clears it.
     */
    private IChangeObservable mObservable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    /**
     * Unlike the subject setters, neither specialty setter notifies the observer.
     */
    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setObservable(IChangeObservable observable) {
        mObservable = observable;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns the id, which can be null.
        return getUniqueId();
    }

    /**
     * Public flags. The essence and recommend tag setters set hasSetRecommendEssenceTag. isExpand
     * is not read in this class.
     */
    public boolean hasSetRecommendEssenceTag = false;
    public boolean isExpand = false;

    /**
     * Two beans are equal when their non-null ids match. A bean with a null id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpaceStationBean)) {
            return false;
        }

        SpaceStationBean target = (SpaceStationBean) obj;
        return id != null && id.equals(target.getId());
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal ids share a hash, and a null id falls back to the identity hash,
        // matching the identity-only rule.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
    /**
     * Copies cover URL, name, description, subject and specialty fields. It leaves coverPath,
     * counts, isSub, hideType and roles alone. It writes the fields directly, so the observer is
     * not notified.
     */
    public void syncUpdate(SpaceStationBean target) {
        this.coverUrl = target.coverUrl;
        this.name = target.name;
        this.describe = target.describe;
        this.subjectId = target.subjectId;
        this.subjectName = target.subjectName;
        this.specialtyName = target.specialtyName;
        this.specialtyId = target.specialtyId;
    }

    @Override
    public boolean isFocus() {
        return isSub();
    }

    public String mFocusFrom;

    /**
     * Delegates to reverseJoin, so the follow toggle also moves fansCount.
     */
    @Override
    public void reverseFocus() {
        reverseJoin();
    }

    @Override
    public String getTargetId() {
        return id;
    }

    @Override
    public String getFrom() {
        return mFocusFrom;
    }

    /**
     * A case-sensitive substring test on name, so a null name never matches. A null keyword with a
     * non-null name makes String.contains throw NullPointerException.
     */
    @Override
    public boolean searchMatch(String keyword) {
        return name != null && name.contains(keyword);
    }

    @Override
    public String getType() {
        return "10";
    }

    private boolean isUpYouthUser;

    public void setUpYouthUser(boolean isUpYouthUser) {
        this.isUpYouthUser = isUpYouthUser;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }
}
