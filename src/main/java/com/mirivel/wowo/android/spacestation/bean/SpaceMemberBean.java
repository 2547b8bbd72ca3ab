/*
 * Holds one member of a space as shown in member lists: identity, names, avatar and avatar cap,
 * fan count, follow state, and chat and mute data. The role code drives isAdmin, isKing and
 * isViceKing, and getShowName picks the nickname over the user name. reverseFocus flips the follow
 * flag and moves fansCount in step with it. newSelf builds an entry for the signed-in user from
 * values stored through UserUtils, and ThisFansMessageBean.toSelf then adds the id and role.
 */
package com.mirivel.wowo.android.spacestation.bean;

import android.content.Context;

import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class SpaceMemberBean implements IUnique, IUpMarkUser {

    /**
     * Role code: 2 makes isKing true and 1 makes isViceKing true. Any other value, including the
     * default 0, is not an admin.
     */
    private int role;//权限
    private String id;//id
    private String uid;
    private String nickName;
    private String userName;
    private String userAvatarUrl;
    private int fansCount; //粉丝数量
    private boolean isSub;
    private long saveTime;//收藏时间
    private boolean isUpYouthUser;
    private boolean isIm;//是否im
    private long endShutupTime;
    private boolean isFansPrivateChat;//是否粉丝私信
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

    public void setUpYouthUser(boolean upYouthUser) {
        isUpYouthUser = upYouthUser;
    }

    public boolean isIm() {
        return isIm;
    }

    public void setIm(boolean im) {
        isIm = im;
    }

    public long getEndShutupTime() {
        return endShutupTime;
    }

    public void setEndShutupTime(long endShutupTime) {
        this.endShutupTime = endShutupTime;
    }

    public boolean isFansPrivateChat() {
        return isFansPrivateChat;
    }

    public void setFansPrivateChat(boolean fansPrivateChat) {
        isFansPrivateChat = fansPrivateChat;
    }

    /**
     * True only for role 1 or 2. For example, role 0 gives false.
     */
    public boolean isAdmin() {
        return isKing() || isViceKing();
    }

    public boolean isKing() {
        return 2 == role;
    }

    public boolean isViceKing() {
        return 1 == role;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The unique key is the member record id, not the user's uid. A bean from newSelf has a null
     * id until setId is called.
     */
    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Falls back to userName when TextUtil.isEmpty reports the nickname empty. For example,
     * nickName "" and userName "abc" give "abc".
     */
    public String getShowName() {
        return TextUtil.isEmpty(nickName) ? userName : nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    /**
     * The offset is read after the flip, so a new true state adds one fan and a new false state
     * removes one. For example, isSub false with fansCount 10 becomes isSub true with 11.
     */
    public void reverseFocus() {
        isSub = !isSub;
        int offset = isSub ? 1 : -1;
        fansCount += offset;
    }

    /**
     * Fills only stored profile fields. The stored fan count goes through NumberUtils.valueOf with
     * 0 as its second argument. id, role, nickName and avatarCap stay unset, so role is 0 and the
     * entry is not an admin.
     */
    public static SpaceMemberBean newSelf(Context context) {
        SpaceMemberBean bean = new SpaceMemberBean();
        bean.setFansCount(NumberUtils.valueOf(UserUtils.getMyFensCount(context), 0));
        bean.setUserName(UserUtils.getUserName(context));
        bean.setUserAvatarUrl(UserUtils.getUserAvatar(context));
        bean.setUid(UserUtils.getUserId(context));
        // The self entry starts out unfollowed.
        bean.setSub(false);
        bean.setUpYouthUser(UserUtils.getUserIsUpYouth(context));
        return bean;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouthUser;
    }
}
