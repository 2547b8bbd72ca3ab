/*
 * Holds one album's display data (identity, author, text, cover, length, count, prices and a
 * forward list) and turns some of these values into display strings. The author fields are read
 * through getters that check for a missing author. Equality and hashing use only the id. addShare
 * keeps the forward list and the forward count changing together. The build methods fill this same
 * instance with fixed sample content and return it, so a later build call overwrites what an
 * earlier one set.
 */
package com.mirivel.wowo.android.fm.bean;

import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class FMAlbum implements IUnique{
    private String id;//专辑ID
    private FMAuthor author;//专辑作者
    private String simpleDesc;//一句话介绍
    private String coverUrl;//封面
    private String title;//标题
    private String desc;//简介
    /**
     * Measured in milliseconds, since getFormatTotalLength divides by 1000 to get seconds and then
     * by 60 or 3600.
     */
    private long totalLength;//fm的总时长
    private int contentCount;//内容数，分段或讲座数
    private String type;//有声
    private String albumKeywords;//专辑关键词
    private double albumPrice;//原价
    private double albumDiscountPrice;//折后价
    private int forwardCount;//转发数
    /**
     * May be null until setForwardList or addShare fills it; entries added by addShare go in at
     * index 0.
     */
    private List<TimeChineBean.LovePerson> forwardList;//转发列表

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public List<TimeChineBean.LovePerson> getForwardList() {
        return forwardList;
    }

    public void setForwardList(List<TimeChineBean.LovePerson> forwardList) {
        this.forwardList = forwardList;
    }

    /**
     * Free means a discount price of exactly zero; the original price is not checked, so a nonzero
     * price with a zero discount price still counts as free.
     */
    public boolean isFree() {
        return albumDiscountPrice == 0;
    }

    public double getAlbumPrice() {
        return albumPrice;
    }

    public void setAlbumPrice(int albumPrice) {
        this.albumPrice = albumPrice;
    }

    public double getAlbumDiscountPrice() {
        return albumDiscountPrice;
    }

    public void setAlbumDiscountPrice(int albumDiscountPrice) {
        this.albumDiscountPrice = albumDiscountPrice;
    }

    public FMAuthor getAuthor() {
        return author;
    }

    public void setAuthor(FMAuthor author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each author getter returns null instead of throwing when no author is set.
     */
    public String getAuthorId(){
        return author!=null?author.getAuthorId():null;
    }
    public String getAuthorName(){
        return  author!=null?author.getAuthorName():null;
    }

    public String getAuthorPosition(){
        return  author!=null?author.getAuthorPosition():null;
    }
    public String getAuthorAvatar(){
        return  author!=null?author.getAuthorAvatar():null;
    }
    public String getSimpleDesc() {
        return simpleDesc;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    /**
     * Appends one unit word when isAudio is true (type "1") and another otherwise, e.g. 36 with
     * type "1" gives 36 followed by the lecture unit.
     */
    public String getFormatContentCount(){
        return contentCount + (isAudio()?"讲":"小节");
    }
    public String getFormatTotalLength(){
        // The test is strictly greater, so exactly one hour (3,600,000 ms) falls through to the
        // minute branch and shows 60.
        if(totalLength>3600*1000){
            // Cuts down to whole seconds first, then divides as a float to get hours: 5,400,000 ms
            // gives 5400 s, then 1.5, which is passed to scaleValue with 1 as its scale.
            return NumberUtils.scaleValue(totalLength/1000*1f/3600*1f, 1)+"小时";
        }
        // Integer division truncates, so 90,000 ms shows as 1 and anything under a minute shows 0.
        return totalLength/1000/60+"分钟";
    }
    public boolean isAudio(){
        return "1".equals(type);
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    /**
     * Two albums whose ids are both null count as equal, and hashCode returns 0 for each, so the
     * two methods stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FMAlbum)) return false;

        FMAlbum fmAlbum = (FMAlbum) o;

        return id != null ? id.equals(fmAlbum.id) : fmAlbum.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Creates the list on first use, then adds the current user at the front and bumps
     * forwardCount only if that user is not already listed; returns whether anything changed.
     */
    public boolean addShare() {
        if(forwardList == null){
            forwardList = new ArrayList<>();
        }
        TimeChineBean.LovePerson self = TimeChineBean.LovePerson.newSelf();
        // The membership test depends on LovePerson's equals, so a repeated call for the same user
        // returns false and leaves the count unchanged.
        if(!forwardList.contains(self)){
            forwardList.add(0, self);
            forwardCount++;
            return true;
        }
        return false;
    }

    /**
     * Overwrites cover, author, text, length, type and count on this instance; the author is a
     * fresh FMAuthor, so any field not set here keeps that class's defaults.
     */
    public FMAlbum buildFengguoguang() {
        this.coverUrl = "http://images.example/testPicture/fm_person_bg.png";
        FMAuthor user = new FMAuthor();
        this.author = user;
        user.setAuthorAvatar("http://images.example/testPicture/fm_person_bg.png");
        user.setAuthorName("李志远");
        user.setAuthorPosition("前香港科技大学教授");

        this.title = "西方新视角(哈佛中国史)看中国历史1";
        this.desc = "新视角是因为过去西方以否定的姿态读中国历史，现在一代的西方历史学家参考了过去被忽略的民间文献，重新解读与肯定中国的发展。";
        this.simpleDesc = "中国社会史古代人如何生活";
        // 90 minutes in milliseconds, which displays as 1.5 hours.
        this.totalLength = 60*90*1000;
        this.type = "1";
        this.contentCount = 36;
        return this;
    }


    /**
     * Sets only cover, author, title and count; type, length and descriptions keep whatever this
     * instance already held, so isAudio and the length text depend on earlier state.
     */
    public FMAlbum buildLongzhengqiang() {
        this.coverUrl = "http://old.chem.pku.edu.cn/data/upload/image006_1kW4yC.jpg";
        FMAuthor user = new FMAuthor();
        this.author = user;
        user.setAuthorAvatar("http://old.chem.pku.edu.cn/data/upload/image006_1kW4yC.jpg");
        user.setAuthorName("王立新");
        user.setAuthorPosition("前美国芝加哥大学教授");

        this.title = "宇宙的尺寸变异定律";
        this.contentCount = 45;
        return this;
    }

    public FMAlbum buildChengfanchang() {
        this.coverUrl = "http://i3.itc.cn/20140529/32e1_06ac7b2b_c9bd_3c16_9b4d_5d8819757476_1.jpg";
        FMAuthor user = new FMAuthor();
        this.author = user;
        user.setAuthorAvatar("http://i3.itc.cn/20140529/32e1_06ac7b2b_c9bd_3c16_9b4d_5d8819757476_1.jpg");
        user.setAuthorName("赵文博校长");
        user.setAuthorPosition("前香港科技大学校长");

        this.title = "校长视野《成年是什么?》";
        this.type = "1";
        // Three minutes, below the hour threshold, so it formats as 3 minutes.
        this.totalLength=1000*60*3;
        this.contentCount = 1;
        return this;
    }

    /**
     * Runs the base sample fill on this same instance, then replaces title, cover and description;
     * the returned album is this instance, not a copy.
     */
    public FMAlbum buildFengguoguanglist1() {
        FMAlbum fmAlbum = buildFengguoguang();
        fmAlbum.setTitle("西方新视角(哈佛中国史)看中国历史1");
        fmAlbum.setCoverUrl("http://images.example/testPicture/fm_album_bg_community.png");
        fmAlbum.setDesc("《哈佛中国史》解读");
        return fmAlbum;
    }

    /**
     * Same steps as the first list variant with a different title and cover; calling both on one
     * instance leaves only the second's values.
     */
    public FMAlbum buildFengguoguanglist2() {
        FMAlbum fmAlbum = buildFengguoguang();
        fmAlbum.setTitle("西方新视角(哈佛中国史)看中国历史2");
        fmAlbum.setCoverUrl("http://images.example/testPicture/fm_album_bg_city_expand.png");
        fmAlbum.setDesc("《哈佛中国史》解读");
        return fmAlbum;
    }
}
