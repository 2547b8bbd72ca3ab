/*
 * Database row caching one IM user's profile, keyed by identifier. Rows come from toIMUserProfile
 * or from the three-argument constructor. toIMUserProfile copies id, nickname, avatar and gender,
 * and reads the school and youth flag from custom fields. The constructor leaves gender 0, school
 * null and the youth flag false. getGender converts the stored IM gender into the app's own code.
 */
package com.tencent.qcloud.timchat.model;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * IM用户资料，本地数据库缓存，以 identifier 为主键
 */
@Table("t_im_user_profile")
@TableDescription("IM用户资料")
public class IMUserProfile {

    /**
     * BY_MYSELF means the key is not generated, so identifier must be set before the row is saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String identifier;

    private String nickName;

    private String faceUrl;

    /**
     * IM性别：0 未知，1 男，2 女
     */
    private int genderType;

    private String schoolName;

    private boolean upYouthUser;

    public IMUserProfile() {
    }

    public IMUserProfile(String identifier, String faceUrl, String nickName) {
        this.identifier = identifier;
        this.faceUrl = faceUrl;
        this.nickName = nickName;
    }

    /**
     * 由IM资料生成，学校和少年标记取自自定义字段
     */
    public static IMUserProfile toIMUserProfile(TIMUserProfile profile) {
        IMUserProfile userProfile = new IMUserProfile(profile.getIdentifier(), profile.getFaceUrl(), profile.getNickName());
        userProfile.genderType = profile.getGender();
        userProfile.schoolName = UserProfileMgr.getCustomInfoValue(profile.getCustomInfo(), "schoolName");
        // Only the exact string "true" sets the flag. Any other value, including null or "TRUE",
        // gives false, because equals on the literal is case-sensitive and safe with null.
        userProfile.upYouthUser = "true".equals(UserProfileMgr.getCustomInfoValue(profile.getCustomInfo(), "isUpYouthUser"));
        return userProfile;
    }

    /**
     * 资料是否完整：有id且有昵称
     */
    public boolean isSetValue() {
        // TextUtils.isEmpty treats null and "" alike, so a profile with an empty nickname counts
        // as incomplete.
        return !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(nickName);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getGenderType() {
        return genderType;
    }

    /**
     * App 的性别码，与同步资料时的转换相反：IM 女(2) 为 1，IM 男(1) 为 2，未知为 0
     */
    public int getGender() {
        // Any stored value other than 1 or 2, for example 3, also maps to 0.
        return genderType == 2 ? 1 : genderType == 1 ? 2 : 0;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public boolean isUpYouthUser() {
        return upYouthUser;
    }

    @Override
    public String toString() {
        return "IMUserProfile{" +
                "identifier='" + identifier + '\'' +
                ", nickName='" + nickName + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", genderType=" + genderType +
                ", schoolName='" + schoolName + '\'' +
                ", upYouthUser=" + upYouthUser +
                '}';
    }
}
