/*
 * Holds one timer option: a duration, a long named executeData, a selection flag and a flag for
 * stopping when playback completes. Equality and hashing use only duration and whenCompleted, so
 * two options with the same length and mode are equal whatever their selection state or
 * executeData.
 */
package com.mirivel.wowo.android.ireader.player;

public class TimerShutdownBean {
    private long duration;
    private long executeData;
    private boolean isSelect;
    private boolean whenCompleted;

    public long getExecuteData() {
        return executeData;
    }

    public void setExecuteData(long executeData) {
        this.executeData = executeData;
    }

    public TimerShutdownBean() {
    }

    public TimerShutdownBean(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isWhenCompleted() {
        return whenCompleted;
    }

    /**
     * Returns this so the flag can be set in the same expression that constructs the bean, as in
     * new TimerShutdownBean(0).setWhenCompleted(true).
     */
    public TimerShutdownBean setWhenCompleted(boolean whenCompleted) {
        this.whenCompleted = whenCompleted;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimerShutdownBean)) return false;

        TimerShutdownBean that = (TimerShutdownBean) o;

        // isSelect and executeData are left out, so toggling selection never changes equality or
        // the hash.
        if (whenCompleted != that.whenCompleted) return false;
        return duration == that.duration;
    }

    @Override
    public int hashCode() {
        int result = (whenCompleted ? 1 : 0);
        // Folds the 64-bit duration into an int by XOR of its high and low halves; for
        // whenCompleted true and duration 5 the result is 31 * 1 + 5 = 36.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        return result;
    }
}
