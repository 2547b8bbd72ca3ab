/*
 * Holds one commission that came from a friend's task submission, with the task name, amount,
 * status code, submission number and task id as sent. getUniqueId keys the row by submitNum.
 */
package com.mirivel.wowo.bean;

/**
 * 好友一次任务提交带来的提成；date 由所在日期分组写入。
 */
public class FriendDrawDetaBean implements IUnique {
    /**
     * The only numeric field, so it holds a time value rather than text; it stays 0 until setDate
     * is called.
     */
    private long date;
    /**
     * The underscore names task_name and taskin_id match the response keys, so the setters bind
     * them directly.
     */
    private String task_name;
    private String amount;
    private String statusCode;
    private String submitNum;
    private String taskin_id;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    public String getTaskin_id() {
        return taskin_id;
    }

    public void setTaskin_id(String taskin_id) {
        this.taskin_id = taskin_id;
    }

    @Override
    public String getUniqueId() {
        // Keyed by submitNum rather than taskin_id; null if the response leaves it out.
        return submitNum;
    }
}
