/*
 * Holds the full detail of one task, filled field by field through setters: the name, button
 * state, time values, prices, level, submission settings and an ordered list of steps. The class
 * is Serializable, and so is its nested StepEntity, so the whole tree can be passed on in one
 * piece. Fields missing from the payload stay null for objects and strings, and 0 or false for
 * primitives.
 */
package com.mirivel.wowo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情：报酬、期限、状态、步骤与提交配置。
 */
public class TaskInfoData implements Serializable {
    private String name;
    private String status;
    private String btnText;
    /**
     * False when the payload leaves it out.
     */
    private boolean btnClickDisAble;
    private String surplus;
    /**
     * A double, unlike the long time fields below it, so it can carry a fractional value.
     */
    private double compleatedTime;
    /**
     * timing, nowTime and endTime are longs and read 0 when absent. Because nowTime arrives with
     * the payload, a gap worked out from nowTime and endTime does not depend on the device clock:
     * 5000 and 2000 give 3000 in the same unit.
     */
    private long timing;
    private long nowTime;
    private long endTime;
    private String count;
    private String checkCycle;
    private String taskLimit;
    private String description;
    private String recommendCode;
    private String recommendCodeLabel;
    private int submitCount;
    /**
     * amount and oldPrice are ints, so they hold whole numbers only, unlike the string-typed
     * surplus and count.
     */
    private int amount;
    private int oldPrice;
    private String desc;
    private int level;
    /**
     * Kept as one plain string; this class does not parse any structure inside it.
     */
    private String submitConfig;
    /**
     * The list order gives the step order, and the field is null when the payload has no step
     * entry, so check it before iterating. Each element must itself be Serializable, which is why
     * StepEntity implements that interface; otherwise serializing this object throws
     * NotSerializableException.
     */
    private List<StepEntity> step;
    private String download;
    private int pictureCount;
    private String handinStatus;
    private boolean adVideo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public boolean isBtnClickDisAble() {
        return btnClickDisAble;
    }

    public void setBtnClickDisAble(boolean btnClickDisAble) {
        this.btnClickDisAble = btnClickDisAble;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public double getCompleatedTime() {
        return compleatedTime;
    }

    public void setCompleatedTime(double compleatedTime) {
        this.compleatedTime = compleatedTime;
    }

    public long getTiming() {
        return timing;
    }

    public void setTiming(long timing) {
        this.timing = timing;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCheckCycle() {
        return checkCycle;
    }

    public void setCheckCycle(String checkCycle) {
        this.checkCycle = checkCycle;
    }

    public String getTaskLimit() {
        return taskLimit;
    }

    public void setTaskLimit(String taskLimit) {
        this.taskLimit = taskLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public String getRecommendCodeLabel() {
        return recommendCodeLabel;
    }

    public void setRecommendCodeLabel(String recommendCodeLabel) {
        this.recommendCodeLabel = recommendCodeLabel;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSubmitConfig() {
        return submitConfig;
    }

    public void setSubmitConfig(String submitConfig) {
        this.submitConfig = submitConfig;
    }

    /**
     * Returns the stored list itself, so any change made through it changes this object.
     */
    public List<StepEntity> getStep() {
        return step;
    }

    public void setStep(List<StepEntity> step) {
        this.step = step;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getHandinStatus() {
        return handinStatus;
    }

    public void setHandinStatus(String handinStatus) {
        this.handinStatus = handinStatus;
    }

    /**
     * False when the payload leaves it out.
     */
    public boolean isAdVideo() {
        return adVideo;
    }

    public void setAdVideo(boolean adVideo) {
        this.adVideo = adVideo;
    }

    /**
     * 任务的一个步骤：说明、示例图与链接。
     */
    public static class StepEntity implements Serializable {
        private String description;
        /**
         * May be null or empty, and the getter hands back the same list instance rather than a
         * copy.
         */
        private List<String> picture;
        private String link;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<String> getPicture() {
            return picture;
        }

        public void setPicture(List<String> picture) {
            this.picture = picture;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
