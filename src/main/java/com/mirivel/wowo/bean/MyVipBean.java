/*
 * Plain holder for a user's VIP status: current and next level numbers with their counts, today's
 * own activity and active-friend count, an expiry date string, and a list of per-level description
 * rows. It has no logic. The int fields stay 0, and expireDate and list stay null, until they are
 * set.
 */
package com.mirivel.wowo.bean;

import java.util.List;

public class MyVipBean {
    private int fortuneRank;//1:等待升级为VIP  2：我的等级
    private int vip;
    private int vipCount;
    private int nextVip;
    private int nextVipCount;
    private int todaySelfActive;
    private int todayActiveFriendCount;
    private String expireDate;
    /**
     * Stays null until setList is called; getList returns the stored list object itself, so
     * changes through it affect this bean.
     */
    private List<ListBean> list;

    public int getFortuneRank() {
        return fortuneRank;
    }

    public void setFortuneRank(int fortuneRank) {
        this.fortuneRank = fortuneRank;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVipCount() {
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public int getNextVip() {
        return nextVip;
    }

    public void setNextVip(int nextVip) {
        this.nextVip = nextVip;
    }

    public int getNextVipCount() {
        return nextVipCount;
    }

    public void setNextVipCount(int nextVipCount) {
        this.nextVipCount = nextVipCount;
    }

    public int getTodaySelfActive() {
        return todaySelfActive;
    }

    public void setTodaySelfActive(int todaySelfActive) {
        this.todaySelfActive = todaySelfActive;
    }

    public int getTodayActiveFriendCount() {
        return todayActiveFriendCount;
    }

    public void setTodayActiveFriendCount(int todayActiveFriendCount) {
        this.todayActiveFriendCount = todayActiveFriendCount;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Row that pairs a vip level number with two description strings, vip1Desc and vip2Desc1, each
     * read and written independently.
     */
    public static class ListBean {

        private int vip;
        private String vip1Desc;
        private String vip2Desc1;

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getVip1Desc() {
            return vip1Desc;
        }

        public void setVip1Desc(String vip1Desc) {
            this.vip1Desc = vip1Desc;
        }

        public String getVip2Desc1() {
            return vip2Desc1;
        }

        public void setVip2Desc1(String vip2Desc1) {
            this.vip2Desc1 = vip2Desc1;
        }
    }
}
