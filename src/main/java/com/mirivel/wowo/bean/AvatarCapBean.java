/*
 * Describes one avatar cap item as fastjson reads and writes it, and also supplies avatar-mark
 * data for a user through IUpMarkUser. Members marked @JSONField(serialize = false) are derived
 * values or local flags that stay out of the JSON output. The numeric type picks the kind of cap
 * through isNormal, isUpYouth and isFree, while useType and useEndTime decide whether the cap may
 * be used now. Identity is the id alone, which equals, hashCode and getUniqueId all rely on.
 */
package com.mirivel.wowo.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.io.Serializable;

public class AvatarCapBean implements Serializable, IUnique, IUpMarkUser {

    private String id;
    private String name;
    private String cover;
    private String source;
    private long validDate;

    private int useType;
    private long useEndTime;
    private boolean isNew;

    private String url;

    private int type;

    private long activityStartTime;
    private long activityEndTime;

    private String typeText;

    private long endTime;

    private boolean isHave;

    @JSONField(serialize = false)
    private String pendantId;

    /**
     * Local flag set only by setSelf. It makes getAvatarUrl and getUid report the signed-in user
     * instead of null.
     */
    @JSONField(serialize = false)
    private boolean isSelf;

    @JSONField(serialize = false)
    public AvatarCapBean setSelf(){
        isSelf = true;
        return this;
    }

    @JSONField(serialize = false)
    public static AvatarCapBean genNormal(){
        AvatarCapBean avatarCapBean = new AvatarCapBean();
        avatarCapBean.setType(-1);
        avatarCapBean.setHave(true);
        avatarCapBean.setId("_default");
        avatarCapBean.setName("默认");
        return avatarCapBean;
    }


    /**
     * Also overwrites id, so the pendant id becomes the value that equals, hashCode and
     * getUniqueId use; a later setId call replaces it.
     */
    public void setPendantId(String pendantId) {
        this.pendantId = pendantId;
        setId(pendantId);
    }

    @JSONField(serialize = false)
    public boolean canUsing(){
        return 1 == useType || useEndTime == 0 || useEndTime >= System.currentTimeMillis();
    }

    @JSONField(serialize = false)
    public boolean isHave() {
        return isHave;
    }

    public void setHave(boolean have) {
        isHave = have;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(long useEndTime) {
        this.useEndTime = useEndTime;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    @JSONField(serialize = false)
    public boolean isUpYouth(){
        return 1 == type;
    }


    @JSONField(serialize = false)
    public boolean isNormal(){
        return -1 == type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getValidDate() {
        return validDate;
    }

    public void setValidDate(long validDate) {
        this.validDate = validDate;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public boolean isNew() {
        return isNew;
    }

    @JSONField(serialize = false)
    public boolean isFree() {
        return 2 == type;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public boolean isUpYouthUser() {
        return isUpYouth();
    }

    @Override
    public String getAvatarUrl() {
        // Only a bean marked by setSelf reports a URL, read from the stored user data through the
        // application context; every other bean returns null.
        return isSelf ? UserUtils.getUserAvatar(MeiApplication.getContext()) : null;
    }

    @Override
    public String getUid() {
        return isSelf ? UserUtils.getUserId(MeiApplication.getContext()) : null;
    }

    /**
     * Returns the bean itself as its own cap. The serialize = false mark keeps this self-reference
     * out of the JSON output.
     */
    @Override
    @JSONField(serialize = false)
    public AvatarCapBean getAvatarCap() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof AvatarCapBean)) return false;

        AvatarCapBean that = (AvatarCapBean) o;

        // Two beans whose ids are both null compare equal, matching hashCode's 0 for a null id.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
