/*
 * Carries one user's profile and login state between screens, with Android Parcelable support
 * written by hand. The Parcel constructor reads back exactly what writeToParcel writes, in the
 * same order and with the same types, and CREATOR calls that constructor when the system rebuilds
 * the object. The avatar pendant is stored as raw JSON text and is parsed only when it is read.
 */
package com.mirivel.wowo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 用户信息（登录、注册等接口返回）。
 * UserUtils.saveUser2Preferences 把每个 get/is 方法的值按属性名保存到用户配置中，
 * 所以属性名与 UserUtils 的 USER_PL_* 一致。
 * 页面之间以 Parcelable 传递（getParcelableExtra("userInfo")）。
 */
public class UserInfo implements Parcelable {
    /** 用户id */
    private String uid;
    /** 昵称 */
    private String uname;
    /** 手机号 */
    private String phone;
    /** 国际区号 */
    private String locCode = "86";
    /** 密码 */
    private String password;
    /** 短信验证码 */
    private String smsCode;
    /** 性别 */
    private String sex;
    /** 头像 */
    private String avatar;
    /** 头像挂件（json） */
    private String avatarCap;
    /** 年龄 */
    private String age;
    /** 生日 */
    private String birthday;
    /** 星座 */
    private String constellatory;
    /** 学校id */
    private String schoolId;
    /** 学校 */
    private String schoolName;
    /** 学校所在省 */
    private String schoolProvince;
    /** 学校所在市 */
    private String schoolCity;
    /** IM 登录签名 */
    private String imSignature;
    /** QQ openid */
    private String qqOpenid;
    /** 微信 openid */
    private String wxOpenid;
    /** 是否开启账号保护 */
    private String openProtect;
    /** 登录方式 */
    private String loginType;
    /** 登录凭证 */
    private String accesstoken;
    /** 登录次数，1 表示第一次登录（刚注册） */
    private int loginNumber;
    /** 是否是UP青年 */
    private boolean upYouthUser;

    /**
     * Empty constructor for the JSON library and for callers; locCode starts out as "86".
     */
    public UserInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so adding, removing or moving a field on one side but not the other shifts every
     * later read onto the wrong field.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        phone = in.readString();
        // Replaces the "86" default with whatever was written, including null.
        locCode = in.readString();
        password = in.readString();
        smsCode = in.readString();
        sex = in.readString();
        avatar = in.readString();
        avatarCap = in.readString();
        age = in.readString();
        birthday = in.readString();
        constellatory = in.readString();
        schoolId = in.readString();
        schoolName = in.readString();
        schoolProvince = in.readString();
        schoolCity = in.readString();
        imSignature = in.readString();
        qqOpenid = in.readString();
        wxOpenid = in.readString();
        openProtect = in.readString();
        loginType = in.readString();
        accesstoken = in.readString();
        // readInt pairs with writeInt; changing either one to a different width breaks every read
        // that follows.
        loginNumber = in.readInt();
        // The boolean travels as a byte: writeToParcel sends 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        upYouthUser = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild UserInfo objects from a
     * Parcel; newArray builds typed arrays when UserInfo values are parcelled as an array.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout and must stay identical to the Parcel
        // constructor.
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(phone);
        dest.writeString(locCode);
        dest.writeString(password);
        dest.writeString(smsCode);
        dest.writeString(sex);
        dest.writeString(avatar);
        dest.writeString(avatarCap);
        dest.writeString(age);
        dest.writeString(birthday);
        dest.writeString(constellatory);
        dest.writeString(schoolId);
        dest.writeString(schoolName);
        dest.writeString(schoolProvince);
        dest.writeString(schoolCity);
        dest.writeString(imSignature);
        dest.writeString(qqOpenid);
        dest.writeString(wxOpenid);
        dest.writeString(openProtect);
        dest.writeString(loginType);
        dest.writeString(accesstoken);
        // An int and then a byte, matching the readInt and readByte at the end of the constructor.
        dest.writeInt(loginNumber);
        dest.writeByte((byte) (upYouthUser ? 1 : 0));
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 头像挂件；保存的是 json，取出时解析，没有或无法解析时返回 null */
    public AvatarCapBean getAvatarCap() {
        // Null or empty JSON returns null without calling the parser.
        if (avatarCap == null || avatarCap.isEmpty()) return null;
        // Any parse failure is caught and reported as null, so callers see null both for bad JSON
        // and for no pendant at all.
        try {
            // Parses again on every call, so each call returns a new AvatarCapBean, and changing
            // that object does not alter the stored JSON text.
            return JSON.parseObject(avatarCap, AvatarCapBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the raw JSON text that getAvatarCap later parses.
     */
    public void setAvatarCap(String avatarCap) {
        this.avatarCap = avatarCap;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellatory() {
        return constellatory;
    }

    public void setConstellatory(String constellatory) {
        this.constellatory = constellatory;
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

    public String getSchoolProvince() {
        return schoolProvince;
    }

    public void setSchoolProvince(String schoolProvince) {
        this.schoolProvince = schoolProvince;
    }

    public String getSchoolCity() {
        return schoolCity;
    }

    public void setSchoolCity(String schoolCity) {
        this.schoolCity = schoolCity;
    }

    public String getImSignature() {
        return imSignature;
    }

    public void setImSignature(String imSignature) {
        this.imSignature = imSignature;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getOpenProtect() {
        return openProtect;
    }

    public void setOpenProtect(String openProtect) {
        this.openProtect = openProtect;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public int getLoginNumber() {
        // 0 when the response leaves it out.
        return loginNumber;
    }

    public void setLoginNumber(int loginNumber) {
        this.loginNumber = loginNumber;
    }

    public boolean isUpYouthUser() {
        return upYouthUser;
    }

    public void setUpYouthUser(boolean upYouthUser) {
        this.upYouthUser = upYouthUser;
    }

    /** 头像地址（同 getAvatar） */
    public String getAvatarUrl() {
        // Reads the same field as getAvatar, so setAvatar changes what both getters return.
        return avatar;
    }
}
