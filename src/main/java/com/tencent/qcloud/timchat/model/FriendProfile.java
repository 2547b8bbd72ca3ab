/*
 * Adapts one contact for the contact list and chat UI, backed either by the app's user-info bean
 * or by the IM SDK's user profile. A third constructor makes an entry that holds only the isFrag
 * flag and firstLets text. Most getters read the bean first when it is set. Otherwise they read
 * the SDK profile and fall back to the cached profile that UserProfileMgr keeps for the same
 * identifier. Equality and hashing use getIdentify, so entries built from different sources for
 * the same user are treated as equal.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.RequestManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.ContactAdapter2;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.tencent.qcloud.timchat.ui.ProfileActivity;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;

import java.util.Map;

public class FriendProfile implements ProfileSummary, IUnique, IContact {
    private TIMUserProfile profile;
    /**
     * When set, this bean is read first by getSex, getAvatarUrl, getName, getDescription, onClick
     * and getIdentify.
     */
    private com.mirivel.wowo.bean.UserInfo mUserInfo;
    private boolean isSelected;
    public boolean isFrag;
    public String firstLets;
    public boolean isRecommend;
    private String action;

    public FriendProfile(com.mirivel.wowo.bean.UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * Sets neither data source, so getSex returns 0 and getAvatarUrl, getRemark and getCustomInfo
     * return null.
     */
    public FriendProfile(boolean isFrag, String firstLets){
        this.isFrag = isFrag;
        this.firstLets = firstLets;
    }

    public int getSex(){
        if(mUserInfo != null){
            // The bean stores sex in a form that needs converting to a number; 0 is passed as the
            // fallback value, the same value returned when neither source is set.
            return NumberUtils.valueOf(mUserInfo.getSex(), 0);
        }
        if(profile != null){
            return profile.getGender();
        }
        return 0;
    }

    @Override
    public String getAvatarUrl() {
        if (mUserInfo != null) {
            return mUserInfo.getAvatarUrl();
        }
        if (profile == null) return null;
        String url = profile.getFaceUrl();
        // An SDK profile without a face URL falls back to the cached profile that UserProfileMgr
        // holds for the same identifier.
        if(TextUtils.isEmpty(url)){
            url = UserProfileMgr.getInstance().getIMUserProfile(profile.getIdentifier()).getFaceUrl();
        }
        // Rewrites the legacy avatar host to the current one, whichever source supplied the URL.
        if(url != null && url.contains("avatar.legacy.example")){
            url = url.replace("avatar.legacy.example", "avatar.current.example");
        }
        return url;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.user_icon;
    }

    @Override
    public FriendState getFriendState() {
        return FriendState.IS_FRIEND;
    }

    @Override
    public String getName() {
        if (mUserInfo != null) {
            return mUserInfo.getUname();
        }
        // The candidates are passed in priority order: the cached nickname, then the SDK nickname,
        // then the raw identifier.
        return Utils.returnNotEmptyValue(new String[]{
                UserProfileMgr.getInstance().getIMUserProfile(profile.getIdentifier()).getNickName(),
                profile.getNickName(),
                profile.getIdentifier()
        });
    }

    @Override
    public String getDescription() {
        if(mUserInfo != null){
            return "";
        }
        // Tries three sources in turn: the schoolName custom field, then the cached school name,
        // then the self-signature. Entries backed by the bean always describe themselves as an
        // empty string.
        String name = UserProfileMgr.getCustomInfoValue(profile.getCustomInfo(), "schoolName");
        if(TextUtils.isEmpty(name)){
            name = UserProfileMgr.getInstance().getIMUserProfile(profile.getIdentifier()).getSchoolName();
        }
        if(TextUtils.isEmpty(name)){
            name = profile.getSelfSignature();
        }
        return name;
    }

    @Override
    public void onClick(Context context) {
        String userId;
        if(mUserInfo != null){
            userId = mUserInfo.getUid();
        }else{
            userId = profile.getIdentifier();
        }
        // Known friends open their profile page. Anyone else opens the add-friend screen, which
        // receives the id and display name under the "id" and "name" extras.
        if(FriendshipInfo.getInstance().isFriend(userId)){
            ProfileActivity.navToProfile(context, userId);
        }else{
            Intent intent = new Intent(context, AddFriendActivity.class);
            intent.putExtra("id", userId);
            intent.putExtra("name", getName());
            context.startActivity(intent);
        }
    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setIsSelected(boolean selected){
        isSelected = selected;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    /**
     * Supplies the key used by equals and hashCode.
     */
    @Override
    public String getIdentify() {
        if(mUserInfo != null){
            return mUserInfo.getUid();
        }
        return profile.getIdentifier();
    }

    public String getRemark(){
        if(profile != null) {
            return profile.getNickName();
        }
        return null;
    }

    public String getGroupName(){
        return MeiApplication.getContext().getString(R.string.default_group_name);
    }

    @Override
    public String toString() {
        return "FriendProfile{" +
                "profile=" + profile +
                ", isSelected=" + isSelected +
                ", isFrag=" + isFrag +
                ", firstLets='" + firstLets + '\'' +
                '}';
    }

    public Map<String, byte[]> getCustomInfo(){
        return profile != null ? profile.getCustomInfo() : null;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void displayUserIcon(RequestManager glide, ContactAdapter2.NormalHolder viewHolder) {
        ImageLoaderUtil.displayFaceImage(glide, getAvatarUrl(), viewHolder.avatarIv, "0");
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if (o instanceof FriendProfile == false) {
            return false;
        }
        FriendProfile f = (FriendProfile) o;
        // Compares identifiers in a null-safe way: two entries whose identifiers are both null
        // count as equal.
        return this.getIdentify() != null ? this.getIdentify().equals(f.getIdentify()) : f.getIdentify() == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: entries that are equal share an identifier, so they share a hash, and a
        // null identifier hashes to 0.
        return this.getIdentify() != null ? this.getIdentify().hashCode() : 0;
    }
}
