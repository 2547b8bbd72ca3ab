/*
 * Wraps one entry of a mixed feed, and its string type decides what it holds: a broadcast
 * TimeChineBean, a poster list, a recommendation, or a tip with no payload. The factory methods
 * set the tip and recommendation types, and the broadcast constructor sets BROADCAST along with
 * its payload. getEndTime and getUniqueId read the broadcast only when the type is BROADCAST and
 * return defaults otherwise.
 */
package com.mirivel.wowo.bean.timechine;

import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.bean.IUnique;

import java.util.List;

public class TCPackBean implements IUnique {

    public static final String BROADCAST = "broadcast";
    public static final String POSTERS = "posters";
    private String type;
    private TimeChineBean broadcast;
    public ReCommendBean mayBeInterested;
    private List<PosterBean> posterList;

    public TCPackBean(){}

    public TCPackBean(String type) {
        this.type = type;
    }

    /**
     * Sets both fields together, which keeps the payload and the type in agreement for the
     * broadcast-only getters.
     */
    public TCPackBean(TimeChineBean broadcast) {
        this.broadcast = broadcast;
        this.type = BROADCAST;
    }

    public boolean isBeInterested() {
        return "107".equals(type);
    }

    public boolean isBroadcast() {
        return BROADCAST.equals(type);
    }

    public boolean isPostersList() {
        return POSTERS.equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TimeChineBean getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(TimeChineBean broadcast) {
        this.broadcast = broadcast;
    }

    public List<PosterBean> getPosterList() {
        return posterList;
    }

    public void setPosterList(List<PosterBean> posterList) {
        this.posterList = posterList;
    }

    /**
     * Requires broadcast to be non-null whenever type is BROADCAST, since it is dereferenced
     * without a check; any other type returns 0.
     */
    public long getEndTime(){
        return isBroadcast() ? broadcast.getEndTime() : 0;
    }

    @Override
    public String getUniqueId() {
        return isBroadcast() ? broadcast.getUniqueId():"";
    }

    public static TCPackBean newLoginTip() {
        TCPackBean tcPackBean = new TCPackBean();
        tcPackBean.setType("105");
        return tcPackBean;
    }

    public static TCPackBean newNotFocusTip() {
        TCPackBean tcPackBean = new TCPackBean();
        tcPackBean.setType("106");
        return tcPackBean;
    }

    public boolean isExceptTip(){
        return "105".equals(type) || "106".equals(type);
    }

    public static TCPackBean newMaybeInterested(ReCommendBean reCommendBean) {
        TCPackBean tcPackBean = new TCPackBean();
        tcPackBean.setType("107");
        tcPackBean.mayBeInterested = reCommendBean;
        return tcPackBean;
    }

    @Override
    public String toString() {
        // Checks run in the order tip, recommendation, broadcast, so any other type, null
        // included, prints "isPostersList".
        return isExceptTip() ? "isExceptTip" : isBeInterested() ? "isBeInterested" : isBroadcast() ? "isBroadcast" : "isPostersList";
    }
}
