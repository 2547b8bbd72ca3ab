/*
 * Carries one search result that may be a space station, a user or a prominent account, and
 * exposes it through the avatar, focus and marked-user interfaces. The string field type picks the
 * kind, and wxPublicNoType and userType refine it, so every is-check is worked out from those
 * three strings. needFocus and fansCount are shared state that reverseFocus changes together.
 * getSourceId falls back to wxPublicNo, and toTimeChineBean copies the fields into a
 * TimeChineBean, inverting the focus flag on the way.
 */
package com.mirivel.wowo.bean.timechine;

import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

public class BaseSearchBean implements IUnique ,IFocus ,IUpMarkUser {

    public int adapterType = 0;
    public String from;

    private String type;//用来区分微信公众号、用户、大V等信息。10 - 空间站  1 - 普通用户  3 - 大V、名博
    private String firstName;//用户、大V、名博的首字母
    private String name;
    private String avatar;
    private String wxPublicNo;//微信公众号
    private String wxPublicNoType;//微信公众号的类别
    private String userType;
    private String wxPublicNoDesc;
    private String desc1;
    private String desc2;
    private int fansCount;
    private String sourceId;//空间站的公众号  人的用户id
    private String schoolName;

    private String needFocus;// 0 已关注， 1 未关注
    private String funcDesc;//空间站的功能描述
    private int hits;
    private AvatarCapBean avatarCap;
    private boolean isSupportBook;//是否开通图书榜
    private boolean isUpYouthUser;//是否是少年

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    /**
     * Returns sourceId as stored, without the wxPublicNo fallback that getTargetId gets through
     * getSourceId.
     */
    @Override
    public String getUid() {
        return sourceId;
    }

    @Override
    public String getTargetId() {
        return getSourceId();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public AvatarCapBean getAvatarCap() {
        return avatarCap;
    }

    public void setAvatarCap(AvatarCapBean avatarCap) {
        this.avatarCap = avatarCap;
    }

    public boolean isSupportBook() {
        return isSupportBook;
    }

    public void setSupportBook(boolean supportBook) {
        isSupportBook = supportBook;
    }

    /**
     * Narrower than isProfessor: type "3" with a null userType passes isProfessor through
     * isWeiboProfessor but fails here, while type "1" with userType "3" passes both.
     */
    public boolean isRealProfessor() {
        return isProfessor() && "3".equals(userType);
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getWxPublicNo() {
        return wxPublicNo;
    }

    public void setWxPublicNo(String wxPublicNo) {
        this.wxPublicNo = wxPublicNo;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public boolean isSpaceStation(){
        return "10".equals(type);
    }

    public String getWxPublicNoDesc() {
        return wxPublicNoDesc;
    }

    public void setWxPublicNoDesc(String wxPublicNoDesc) {
        this.wxPublicNoDesc = wxPublicNoDesc;
    }

    public boolean isUserOrProfessor() {
        return isProfessor() || isUser();
    }

    public boolean isProfessor(){
        return isWeiboProfessor() || isUserProfessor();
    }


    /**
     * Matches on either field, so a wxPublicNoType of "12" counts even when type is something
     * else, such as "10".
     */
    public boolean isWeiboProfessor(){
        return "12".equals(wxPublicNoType) || "3".equals(type);
    }
    /**
     * Requires both strings, so type "1" with a null userType makes isUser true but this false.
     */
    public boolean isUserProfessor() {
        return "1".equals(type) && "3".equals(userType);
    }

    public boolean isUser(){
        return "1".equals(type);
    }

    public String getWxPublicNoType() {
        return wxPublicNoType;
    }

    public void setWxPublicNoType(String wxPublicNoType) {
        this.wxPublicNoType = wxPublicNoType;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Only needFocus "0" reads as followed, so null or any other value reads as not followed.
     */
    @Override
    public boolean isFocus() {
        return "0".equals(needFocus);
    }

    /**
     * Flips needFocus between "0" and "1" and moves fansCount by one in step, so the count stays
     * in line with the flag: needFocus "0" with 5 fans becomes "1" with 4. A null needFocus takes
     * the else branch and becomes "0" with one more fan.
     */
    @Override
    public void reverseFocus() {
        if(isFocus()){
            needFocus = "1";
            fansCount --;
        }else{
            needFocus = "0";
            fansCount ++;
        }
    }

    @Override
    public String getFrom() {
        return from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSourceId() {
        // When TextUtil.isEmpty reports sourceId as empty, the public account number stands in, so
        // getTargetId and toTimeChineBean get wxPublicNo for entries that carry only that.
        if(TextUtil.isEmpty(sourceId)){
            return wxPublicNo;
        }
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getNeedFocus() {
        return needFocus;
    }

    public void setNeedFocus(String needFocus) {
        this.needFocus = needFocus;
    }

    /**
     * Builds a new TimeChineBean on each call. sourceId goes through getSourceId, so the
     * wxPublicNo fallback carries over, and fields such as desc1, desc2, fansCount and avatarCap
     * are not copied.
     */
    public TimeChineBean toTimeChineBean() {
        TimeChineBean timeChineBean = new TimeChineBean();
        timeChineBean.setAvatar(getAvatar());
        timeChineBean.setName(getName());
        timeChineBean.setWxPublicNoType(getWxPublicNoType());
        timeChineBean.setWxPublicNoDesc(getWxPublicNoDesc());
        timeChineBean.setType(getType());
        timeChineBean.setSourceId(getSourceId());
        // TimeChineBean uses the opposite flag. needFocus "0" (followed) becomes isFocus "1",
        // and anything else, null included, becomes "0".
        timeChineBean.setIsFocus(isFocus() ? "1" : "0");
        timeChineBean.setSchool_name(getSchoolName());
        return timeChineBean;
    }

    /**
     * Returns null for every instance.
     */
    @Override
    public String getUniqueId() {
        return null;
    }
    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }
}
