/*
 * Holds one phone-book contact, and the same class also serves as a stored row in t_phone_contact,
 * as a user match parsed from the server's JSON, and as a section title row when isFrag is set.
 * Fields marked @Ignore live only in memory, while phone, contactName, uname, isFriend and
 * lastInviteData are stored. Friend state is computed lazily from FriendshipInfo and cached in
 * friendFrag. Invites are limited by storing the day of the last invite and comparing it with
 * today's date.
 */
package com.mirivel.wowo.android.contact.bean;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.tencent.qcloud.timchat.adapters.ContactAdapter2;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.view.debug.TableDescription;

@Table("t_phone_contact")
@TableDescription("通讯录好友资料")
public class ContactBean implements IContact {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    public long id = 0;

    @Ignore
    public String contactID;
    private String phone;
    private String contactName;

    @Ignore
    private String uid;
    @Ignore
    private String avatar;
    private String uname;

    private boolean isFriend;

    // 0: not computed yet, 1: friend, -1: not a friend
    @Ignore
    private int friendFrag = 0;

    /**
     * Day of the last invite in yyyy-MM-dd form, as written by doInviteChange; empty or null means
     * never invited.
     */
    private String lastInviteData;

    @Ignore
    public String locCode = "86";
    @Ignore
    public boolean isFrag;//是否为标题
    @Ignore
    public String frag;//标题文字

    public ContactBean() {
    }

    public ContactBean(boolean isFrag, String frag) {
        this.isFrag = isFrag;
        this.frag = frag;
    }

    public String getLastInviteData() {
        return lastInviteData;
    }

    public void setLastInviteData(String lastInviteData) {
        this.lastInviteData = lastInviteData;
    }

    /**
     * Allowed when no invite is recorded or the recorded day string differs from today's
     * yyyy-MM-dd string, so at most one invite per calendar day passes this check.
     */
    public boolean nowCanInvite() {
        return TextUtils.isEmpty(lastInviteData) || !TimeUtil.formatTime("yyyy-MM-dd").equals(lastInviteData);
    }

    /**
     * Stamps today's day and saves the whole bean through the ORM, so nowCanInvite returns false
     * for the rest of the day, even after the contact list is reloaded from the database.
     */
    public void doInviteChange() {
        setLastInviteData(TimeUtil.formatTime("yyyy-MM-dd"));
        MeiApplication.getLiteDB().save(this);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * A contact counts as a registered user only once the server match has filled in uid.
     */
    public boolean isWowoUser() {
        return !TextUtils.isEmpty(uid);
    }

    public boolean isFriend() {
        // The first call fills the cache, and later calls reuse it until resetIsFriend runs again.
        if (friendFrag == 0) {
            resetIsFriend();
        }
        return friendFrag == 1;
    }

    public void resetIsFriend() {
        // Always stores 1 or -1 and never 0: it stores 1 when uid is set and the friendship list
        // contains it, and -1 otherwise, so after this call the cache counts as computed.
        this.friendFrag = (!TextUtils.isEmpty(uid) && FriendshipInfo.getInstance().isFriend(uid) ? 1 : 0) == 0 ? -1 : 1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ContactBean)) return false;

        ContactBean that = (ContactBean) o;

        // Equality and hash depend only on phone, so a server match and a phone-book entry with
        // the same number are equal; LoadContactTask uses this in indexOf and remove.
        return phone != null ? phone.equals(that.phone) : that.phone == null;

    }

    @Override
    public int hashCode() {
        return phone != null ? phone.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                " contactID='" + contactID + '\'' +
                ", phone='" + phone + '\'' +
                ", contactName='" + contactName + '\'' +
                '}';
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getName() {
        // The display name falls back from the user name to the contact-book name, then to the raw
        // phone number.
        if (!TextUtil.isEmpty(uname)) {
            return uname;
        } else if (!TextUtil.isEmpty(contactName)) {
            return contactName;
        } else {
            return phone;
        }
    }

    @Override
    public void displayUserIcon(RequestManager manager, ContactAdapter2.NormalHolder holder) {
        // With an avatar URL the image view is shown and loaded; otherwise the phone placeholder
        // icon is shown in its place.
        if (!TextUtil.isEmpty(avatar)) {
            holder.avatarIv.setVisibility(View.VISIBLE);
            holder.phoneIv.setVisibility(View.GONE);
            ImageLoaderUtil.displayFaceImage(manager, avatar, holder.avatarIv, "0");
        } else {
            holder.avatarIv.setVisibility(View.GONE);
            holder.phoneIv.setVisibility(View.VISIBLE);
            holder.phoneIv.setImageResource(R.drawable.ic_contact_phone);
        }
    }

    @Override
    public FriendState getFriendState() {
        return FriendState.NOT_WOWO_USER;
    }

    @Override
    public String getUniqueId() {
        return null;
    }
}
