// Stand-in for the Tencent IM SDK class com.tencent.imsdk.TIMUserProfile: a user's IM profile as kept by
// LocalStore. Custom fields are keyed by their name without the Tag_Profile_Custom_ prefix.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    public static final String TIM_PROFILE_TYPE_KEY_ALLOWTYPE = "Tag_Profile_IM_AllowType";
    public static final String TIM_PROFILE_TYPE_KEY_GENDER = "Tag_Profile_IM_Gender";
    public static final String TIM_PROFILE_TYPE_KEY_BIRTHDAY = "Tag_Profile_IM_BirthDay";
    public static final String TIM_PROFILE_TYPE_KEY_LOCATION = "Tag_Profile_IM_Location";
    public static final String TIM_PROFILE_TYPE_KEY_SELFSIGNATURE = "Tag_Profile_IM_SelfSignature";
    public static final String TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX = "Tag_Profile_Custom_";

    String identifier;
    String nickName;
    String faceUrl;
    String selfSignature;
    /**
     * The SDK class has getters for allow type, location and birthday; this stub keeps these three
     * fields but gives no way to read them.
     */
    String allowType;
    String location;
    int gender;
    long birthday;
    final Map<String, byte[]> customInfo = new HashMap<>();

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    /** 0 unknown, 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier='" + identifier + "', nickName='" + nickName + "', faceUrl='" + faceUrl
                + "', gender=" + gender + ", customInfo=" + customInfo.keySet() + '}';
    }
}
