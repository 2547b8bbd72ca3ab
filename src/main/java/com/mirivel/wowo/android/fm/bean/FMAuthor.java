/*
 * Serializable author profile holding identity, display text, a read count, the latest album id
 * and the latest FM entry's title and description. Every field except type and lastAlbumId starts
 * with a sample value, so a new instance is already filled before any setter runs. FMAlbum's
 * sample builders replace only the avatar, name and position, leaving the rest at these defaults.
 */
package com.mirivel.wowo.android.fm.bean;

import java.io.Serializable;

public class FMAuthor implements Serializable{

    /**
     * This id is non-null by default, so getAuthorId on an album with a freshly built author
     * returns it rather than null.
     */
    private String authorId = "0x1";
    private String authorName = "李志远";
    private String authorAvatar = "http://images.example/testPicture/fm_person_bg.png";
    private String authorPosition = "前香港科技大学教授";
    private String type;
    private String desc = "李志远，美国康内尔大学学士，英国布里斯托尔大学博士。曾任职中国科学院物理研究所，香港科技大学。";
    private String lastAlbumId;
    private int readCount = 10032;
    private String lastFmTitle = "李志远教授解读《哈佛中国史》";
    private String lastFmDesc = "用超学科的视野，帮你重新理解中国";
    /**
     * Starts as the same image as the default avatar.
     */
    private String bgUrl = "http://images.example/testPicture/fm_person_bg.png";

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorPosition() {
        return authorPosition;
    }

    public void setAuthorPosition(String authorPosition) {
        this.authorPosition = authorPosition;
    }

    public String getLastAlbumId() {
        return lastAlbumId;
    }

    public void setLastAlbumId(String lastAlbumId) {
        this.lastAlbumId = lastAlbumId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unlike the setters above, this one and the three after it return this, so calls can be
     * chained, e.g. new FMAuthor().setDesc(d).setReadCount(n).
     */
    public FMAuthor setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public int getReadCount() {
        return readCount;
    }

    public FMAuthor setReadCount(int readCount) {
        this.readCount = readCount;
        return this;
    }

    public String getLastFmTitle() {
        return lastFmTitle;
    }

    public FMAuthor setLastFmTitle(String lastFmTitle) {
        this.lastFmTitle = lastFmTitle;
        return this;
    }

    public String getLastFmDesc() {
        return lastFmDesc;
    }

    public FMAuthor setLastFmDesc(String lastFmDesc) {
        this.lastFmDesc = lastFmDesc;
        return this;
    }
}
