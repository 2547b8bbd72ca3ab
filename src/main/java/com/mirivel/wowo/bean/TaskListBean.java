/*
 * Holds one task in the task list: the publisher's avatar, two lines of text, the release and
 * member prices, the viewer's level, the settlement type and the sold-out flag. taskinId is its
 * IUnique key.
 */
package com.mirivel.wowo.bean;

/**
 * 任务列表中的一个任务
 */
public class TaskListBean implements IUnique {
    /** 任务id */
    private String taskinId;
    /** 任务名称 */
    private String name;
    /** 发布者头像 */
    private String headUrl;
    /**
     * text1 and text2 are display lines whose meaning this class does not fix.
     */
    private String text1;
    private String text2;
    /** 发布价格 */
    private double releasePrice;
    /** 会员价格 */
    private double vipPrice;
    /** 当前用户的会员等级 */
    private int level;
    /** 结算方式，"1" 为即时结算 */
    private String settlementType;
    /** 任务已被领完 */
    private boolean over;

    public String getTaskinId() {
        return taskinId;
    }

    public void setTaskinId(String taskinId) {
        this.taskinId = taskinId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    /**
     * Prices are doubles, so arithmetic on them can carry binary error: 0.1 + 0.2 gives
     * 0.30000000000000004. Format them for display rather than printing the raw value.
     */
    public double getReleasePrice() {
        return releasePrice;
    }

    public void setReleasePrice(double releasePrice) {
        this.releasePrice = releasePrice;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * A primitive int, so it reads 0 when the payload leaves it out.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Compare with "1".equals(settlementType) so that a null value simply counts as not the "1"
     * type.
     */
    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    /**
     * False unless the payload sets it.
     */
    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    @Override
    public String getUniqueId() {
        // Null when taskinId is absent.
        return taskinId;
    }
}
