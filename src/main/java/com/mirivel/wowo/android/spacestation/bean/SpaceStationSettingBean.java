/*
 * Serializable holder for space settings. spaceMessage carries the space and its owner's profile
 * and settings, and thisFansMessage carries the current viewer's membership record. getId and
 * getFansId read the nested ids and return null when that part is absent.
 * ThisFansMessageBean.toSelf turns the membership into a SpaceMemberBean for the current user by
 * adding its id and role to the profile stored on the device.
 */
package com.mirivel.wowo.android.spacestation.bean;

import android.content.Context;

import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.io.Serializable;

public class SpaceStationSettingBean implements Serializable {

    private SpaceMessageBean spaceMessage;
    private ThisFansMessageBean thisFansMessage;

    public SpaceMessageBean getSpaceMessage() {
        return spaceMessage;
    }

    public void setSpaceMessage(SpaceMessageBean spaceMessage) {
        this.spaceMessage = spaceMessage;
    }

    public ThisFansMessageBean getThisFansMessage() {
        return thisFansMessage;
    }

    public void setThisFansMessage(ThisFansMessageBean thisFansMessage) {
        this.thisFansMessage = thisFansMessage;
    }

    /**
     * Null when spaceMessage is absent.
     */
    public String getId(){
        return spaceMessage != null ? spaceMessage.getId() : null;
    }

    /**
     * Null when thisFansMessage is absent.
     */
    public String getFansId(){
        return thisFansMessage != null ? thisFansMessage.getId() : null;
    }

    @Override
    public String toString() {
        // Includes only spaceMessage, and so only the text SpaceMessageBean.toString builds.
        return "SpaceStationSettingBean{" +
                "spaceMessage=" + spaceMessage +
                '}';
    }

    /**
     * The space's own details plus the owner's profile. Several yes/no settings arrive as strings
     * rather than booleans.
     */
    public static class SpaceMessageBean implements Serializable, IUpMarkUser {
        private String speakState;//发言状态
        private String uid;
        private String userName;
        private String userAvatarUrl;
        private int fansCount; //粉丝数量
        private int contentCount; //帖子数量
        private String id;
        private String name;//空间名称
        private String coverUrl;//封面路径
        private String publicType;//是否公开搜索
        private String describe;//空间描述
        private String userFansId;// 关注表id
        /**
         * Kept as a string: "1" means a manager exists and "0" means none.
         */
        private String isHaveManager;//是否已有管理员   1 已有管理员， 0  没有管理员
        private boolean openChat;//私信按钮是否开启
        private String userSchoolName;//学校
        private int userAge;//年龄
        private boolean isUpYouthUser;
        private String userConstellation;//星座
        /**
         * Only the exact string "1" opens the list (see canShowFansList).
         */
        private String isOpenFansList;//是否公开粉丝列表
        private String isFansPrivateChat;//是否设置粉丝私信可看
        private String isOpenSearch;
        private boolean addPushState;//是否开启小新推送
        private String addPushContent;//小新推送内容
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

        public String getIsHaveManager() {
            return isHaveManager;
        }

        public void setIsHaveManager(String isHaveManager) {
            this.isHaveManager = isHaveManager;
        }

        public boolean isOpenChat() {
            return openChat;
        }

        public void setOpenChat(boolean openChat) {
            this.openChat = openChat;
        }

        public String getUserSchoolName() {
            return userSchoolName;
        }

        public int getUserAge() {
            return userAge;
        }

        public String getUserConstellation() {
            return userConstellation;
        }

        public void setUserSchoolName(String userSchoolName) {
            this.userSchoolName = userSchoolName;
        }

        public void setUserAge(int userAge) {
            this.userAge = userAge;
        }

        public void setUserConstellation(String userConstellation) {
            this.userConstellation = userConstellation;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getUserFansId() {
            return userFansId;
        }

        public void setUserFansId(String userFansId) {
            this.userFansId = userFansId;
        }

        public String getUserAvatarUrl() {
            return userAvatarUrl;
        }

        public void setUserAvatarUrl(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
        }

        public int getContentCount() {
            return contentCount;
        }

        public void setContentCount(int contentCount) {
            this.contentCount = contentCount;
        }

        /**
         * True only for "1", so null and every other value give false. Unlike
         * SpaceStationBean.canShowMemberList, admin role is not considered here.
         */
        public boolean canShowFansList() {
            return "1".equals(isOpenFansList);
        }

        public boolean isAddPushState() {
            return addPushState;
        }

        public String getAddPushContent() {
            return addPushContent;
        }

        public void setAddPushContent(String addPushContent) {
            this.addPushContent = addPushContent;
        }

        public void setAddPushState(boolean addPushState) {
            this.addPushState = addPushState;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsFansPrivateChat() {
            return isFansPrivateChat;
        }

        public void setIsFansPrivateChat(String isFansPrivateChat) {
            this.isFansPrivateChat = isFansPrivateChat;
        }

        public String getIsOpenFansList() {
            return isOpenFansList;
        }

        public void setIsOpenFansList(String isOpenFansList) {
            this.isOpenFansList = isOpenFansList;
        }

        public String getIsOpenSearch() {
            return isOpenSearch;
        }

        public void setIsOpenSearch(String isOpenSearch) {
            this.isOpenSearch = isOpenSearch;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPublicType() {
            return publicType;
        }

        public void setPublicType(String publicType) {
            this.publicType = publicType;
        }

        public String getSpeakState() {
            return speakState;
        }

        public void setSpeakState(String speakState) {
            this.speakState = speakState;
        }

        @Override
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        @Override
        public String toString() {
            // Holds only speakState. For example, speakState "1" yields
            // SpaceMessageBean{speakState='1.
            return "SpaceMessageBean{" +
                    "speakState='" + speakState;
        }

        public void setUpYouthUser(boolean upYouthUser) {
            isUpYouthUser = upYouthUser;
        }

        @Override
        public boolean isUpYouthUser() {
            return isUpYouthUser;
        }
    }

    /**
     * The viewer's membership in this space: record id, role, manager-application state and push
     * setting.
     */
    public static class ThisFansMessageBean implements Serializable {
        private long applyManagerTime; //申请管理员的时间
        /**
         * "1" means the viewer has applied. When the field is absent it stays null, meaning no
         * application.
         */
        private String isApplyManager;//是否申请过管理员   1 已申请过，没有返回此字段   就是没有申请过
        private int contentCount; //帖子数量
        private String id;
        private String nickName;
        private String uid;
        private String userAvatarUrl;
        private String userName;
        private boolean pushState;//是否推送
        /**
         * Role codes as in SpaceMemberBean: 0 ordinary, 1 vice-president, 2 president.
         */
        private int role; //0: 普通用户    1: 副会长   2:会长

        /**
         * Profile fields come from locally stored user data through newSelf. Only id and role are
         * taken from this record. nickName, uid, userName and avatar here are not copied, so
         * getShowName on the result falls back to the stored user name.
         */
        public SpaceMemberBean toSelf(Context context){
            SpaceMemberBean bean = SpaceMemberBean.newSelf(context);
            bean.setId(getId());
            bean.setRole(getRole());
            return bean;
        }

        public String getIsApplyManager() {
            return isApplyManager;
        }

        public void setIsApplyManager(String isApplyManager) {
            this.isApplyManager = isApplyManager;
        }

        public long getApplyManagerTime() {
            return applyManagerTime;
        }

        public void setApplyManagerTime(long applyManagerTime) {
            this.applyManagerTime = applyManagerTime;
        }

        /**
         * Same rule as SpaceMemberBean: true for role 1 or 2.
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

        public String getNickName() {
            return nickName;
        }

        public String getShowName() {
            // The nickname wins unless TextUtil.isEmpty reports it empty, in which case userName
            // is returned.
            return TextUtil.isEmpty(nickName) ? userName : nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserAvatarUrl() {
            return userAvatarUrl;
        }

        public void setUserAvatarUrl(String userAvatarUrl) {
            this.userAvatarUrl = userAvatarUrl;
        }

        public int getContentCount() {
            return contentCount;
        }

        public void setContentCount(int contentCount) {
            this.contentCount = contentCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isPushState() {
            return pushState;
        }

        public void setPushState(boolean pushState) {
            this.pushState = pushState;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
