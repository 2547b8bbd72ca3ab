package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.bean.IUnique;

/**
 * One user in a like list (who liked a post or a reply), filled by fastjson.
 */
public class LovePersonBean implements IUnique {
    private String uid;
    private String uname;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getUniqueId() {
        return uid;
    }
}
