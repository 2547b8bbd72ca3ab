/*
 * One row of the user's own task list: ids for the task and its submission record, a display name
 * and avatar, an amount, status text with a code, the submission state and number, the number of
 * required pictures, the submit item configuration kept as unparsed JSON text, and an ad-video
 * flag. getUniqueId returns id, not taskinId or completeLogId, so list identity follows the row
 * id.
 */
package com.mirivel.wowo.bean.task;

import com.mirivel.wowo.bean.IUnique;

/**
 * 我的任务记录（领取/提交过的任务），状态码见 TaskUtils。
 */
public class TaskListStateBean implements IUnique {
    private String id;
    /** 任务id */
    private String taskinId;
    /** 提交记录id */
    private String completeLogId;
    private String name;
    private String headUrl;
    /** 任务金额 */
    private double amount;
    /** 剩余时间等说明 */
    private String surplus;
    private String status;
    /**
     * status and statusCode are separate strings; nothing in this class keeps them in step.
     */
    private String statusCode;
    /** 提交状态 */
    private String handinStatus;
    /** 提交编号 */
    private String submitNum;
    /** 需提交的图片数 */
    private int pictureCount;
    /** 提交项配置（json数组） */
    private String submitConfig;
    /** 是否是看广告视频的任务 */
    private boolean adVideo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskinId() {
        return taskinId;
    }

    public void setTaskinId(String taskinId) {
        this.taskinId = taskinId;
    }

    public String getCompleteLogId() {
        return completeLogId;
    }

    public void setCompleteLogId(String completeLogId) {
        this.completeLogId = completeLogId;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getHandinStatus() {
        return handinStatus;
    }

    public void setHandinStatus(String handinStatus) {
        this.handinStatus = handinStatus;
    }

    public String getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getSubmitConfig() {
        return submitConfig;
    }

    public void setSubmitConfig(String submitConfig) {
        this.submitConfig = submitConfig;
    }

    public boolean isAdVideo() {
        return adVideo;
    }

    public void setAdVideo(boolean adVideo) {
        this.adVideo = adVideo;
    }

    @Override
    public String getUniqueId() {
        // Returns id unchanged, so two rows that share an id count as the same entry.
        return id;
    }
}
