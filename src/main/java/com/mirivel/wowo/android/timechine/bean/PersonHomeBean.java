/*
 * Holds one user's profile data and keeps some of its values consistent as the user acts on the
 * page. The follow state (sub) and the fan count move together: reverseFocus flips the state and
 * shifts the count by one, and syncFocusState applies an outside state through reverseFocus only
 * when the two differ. The space count moves one step per join or leave. Three display values are
 * derived rather than stored: the description line depends on type, the background URL on whether
 * UserUtils.isSelf matches uid, and the up-youth check on the avatar cap.
 */
package com.mirivel.wowo.android.timechine.bean;

import android.content.Context;

import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class PersonHomeBean implements IUpMarkUser {
    private String avatarUrl;
    private String bgPhotoUrl;
    private String name;
    private String schoolName;
    private String type;
    private int hits;
    private int focusCount;//关注人数
    private int focusSpaceCount;
    private String funcDesc;//功能描述
    private int fansCount;//粉丝数
    private int loveCount;//喜欢
    private int commentCount;
    private int articleCount;
    private String uid;//用户 uid
    private String sourceId;
    private boolean openChat;
    private boolean sub;//是否订阅
    private boolean isIm;
    private String selfViewBgPhotoUrl;
    /**
     * This stored flag is read back only through getUpYouthUserValue; isUpYouthUser does not
     * consult it.
     */
    private boolean isUpYouthUser;
    private String upYouthIntro;
    private AvatarCapBean avatarCap;//用户头像框

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public String getUpYouthIntro() {
        return upYouthIntro;
    }

    public void setUpYouthIntro(String upYouthIntro) {
        this.upYouthIntro = upYouthIntro;
    }

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }

    public boolean getUpYouthUserValue() {
        return isUpYouthUser;
    }

    /**
     * The result comes from the avatar cap, not from the stored isUpYouthUser field, and is false
     * when no cap is set.
     */
    @Override
    public boolean isUpYouthUser() {
        return avatarCap != null && avatarCap.isUpYouth();
    }

    public int getFocusSpaceCount() {
        return focusSpaceCount;
    }

    public void setFocusSpaceCount(int focusSpaceCount) {
        this.focusSpaceCount = focusSpaceCount;
    }

    public void joinSpaceStation() {
        focusSpaceCount++;
    }

    /**
     * Decrements without a floor, unlike the fan count in reverseFocus, so more leaves than joins
     * give a negative count.
     */
    public void leaveSpaceStation() {
        focusSpaceCount--;
    }

    /**
     * Flips sub, moves fansCount one step in the same direction, and returns the new state. For
     * example, sub false with 10 fans gives sub true, 11 fans and a return of true. Sub true with
     * 0 fans gives false, and Math.max keeps the count at 0.
     */
    public boolean reverseFocus() {
        setSub(!isSub());
        boolean isFocused = isSub();
        setFansCount(Math.max(0, getFansCount() + (!isFocused ? -1 : 1)));
        return isFocused;
    }

    /**
     * Calls reverseFocus only when the state actually changes, so applying the same state twice
     * never shifts the fan count twice.
     */
    public void syncFocusState(boolean newFocusState) {
        if (newFocusState == isSub()) {
            return;
        }
        reverseFocus();
    }

    public boolean isOpenChat() {
        return openChat;
    }

    public void setOpenChat(boolean openChat) {
        this.openChat = openChat;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isIm() {
        return isIm;
    }

    public void setIm(boolean im) {
        isIm = im;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only the exact string "3" counts; a null type gives false.
     */
    public boolean isProfessor() {
        return "3".equals(type);
    }

    /**
     * Picks funcDesc when isProfessor is true, otherwise schoolName; either may be null.
     */
    public String getDesc() {
        return isProfessor() ? getFuncDesc() : getSchoolName();
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBgPhotoUrl() {
        return bgPhotoUrl;
    }

    public void setBgPhotoUrl(String bgPhotoUrl) {
        this.bgPhotoUrl = bgPhotoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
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

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public String getSelfViewBgPhotoUrl() {
        return selfViewBgPhotoUrl;
    }

    public void setSelfViewBgPhotoUrl(String selfViewBgPhotoUrl) {
        this.selfViewBgPhotoUrl = selfViewBgPhotoUrl;
    }

    /**
     * Returns selfViewBgPhotoUrl when UserUtils.isSelf is true for this uid, otherwise bgPhotoUrl.
     * No fallback is applied when the chosen URL is null.
     */
    public String getDisplayBgPhotoUrl(Context context) {
        if (UserUtils.isSelf(context, uid)) {
            return selfViewBgPhotoUrl;
        } else {
            return bgPhotoUrl;
        }
    }
}
