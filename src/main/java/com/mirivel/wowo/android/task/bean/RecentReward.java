/*
 * Holds a total reward and a list of recent reward entries, each entry a receive time and an
 * amount. All values are strings and the getters return them unchanged, so any parsing or
 * formatting is left to the caller.
 */
package com.mirivel.wowo.android.task.bean;

import com.mirivel.wowo.bean.IUnique;
import java.io.Serializable;
import java.util.List;

/**
 * 收徒奖励：累计奖励与最近到账的奖励条目。
 */
public class RecentReward implements Serializable {
    /**
     * Kept as text, not a number; parse it before doing any arithmetic with it.
     */
    private String totalReward;
    /**
     * Null until set, so check it before iterating.
     */
    private List<RecentRewardItem> list;

    public String getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    public List<RecentRewardItem> getList() {
        return list;
    }

    public void setList(List<RecentRewardItem> list) {
        this.list = list;
    }

    /**
     * 一条到账奖励：到账时间与金额文本。
     */
    public static class RecentRewardItem implements IUnique {
        private String receiveTime;
        private String reward;

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        /**
         * Each entry returns null here, so entries carry no identity of their own for IUnique.
         */
        @Override
        public String getUniqueId() {
            return null;
        }
    }
}
