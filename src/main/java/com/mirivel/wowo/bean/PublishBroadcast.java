/*
 * Local record of a post waiting to be published, stored by the litesuits ORM in table
 * "publishBroadcast". It tracks the author, content, location and file list, the upload state and
 * server id, and whether it came from drafts or a failed upload. Setters return this, so a record
 * can be built in one chained expression. Its creation time in milliseconds also serves as its
 * unique id.
 */
package com.mirivel.wowo.bean;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.imlea.BaseModel;

import java.util.ArrayList;

/**
 * 待发布动态数据
 */
@Table("publishBroadcast")
public class PublishBroadcast extends BaseModel {
    @Ignore
    public static final int FROM_DRAFT = 0;  //来自草稿箱
    @Ignore
    public static final int FROM_UPLOAD_FAILED = 1;  //来自上传失败

    private String userId;
    private int type;
    private int state;    //0未上传 1上传失败 2上传成功
    private String broadcastId;  //服务端对应的ID
    private boolean haveRead = false;  //新上传的是否已读
    /**
     * Starts at -1, which matches neither FROM_DRAFT nor FROM_UPLOAD_FAILED, until setFromSource
     * is called.
     */
    private int fromSource = -1;  //来自于草稿还是上传失败  0：草稿 1：上传失败
    private String loc;
    private String content;
    /**
     * File references kept as strings; setFiles stores the caller's list itself, so later changes
     * to that list show up here.
     */
    private ArrayList<String> files;
    private boolean condense;
    private long mills = System.currentTimeMillis();  //发布的时间
    private String createTime;
    private String errorComment; //发布失败时 填写的失败提示信息

    public PublishBroadcast() {
        // Runs after the field initializer and sets mills again, so a new record carries its
        // creation time either way.
        this.mills = System.currentTimeMillis();
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public PublishBroadcast setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
        return this;
    }

    public int getFromSource() {
        return fromSource;
    }

    public PublishBroadcast setFromSource(int fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public PublishBroadcast setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
        return this;
    }

    public long getMills() {
        return mills;
    }

    public PublishBroadcast setMills(long mills) {
        this.mills = mills;
        return this;
    }

    public int getState() {
        return state;
    }

    public PublishBroadcast setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Returns mills, so the unique id is the publish time. setMills and setUniqueId write the same
     * field, and two records created in the same millisecond share an id.
     */
    public long getUniqueId() {
        return mills;
    }

    public PublishBroadcast setUniqueId(long mills) {
        this.mills = mills;
        return this;
    }

    public boolean isCondense() {
        return condense;
    }

    public PublishBroadcast setCondense(boolean condense) {
        this.condense = condense;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PublishBroadcast setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PublishBroadcast setContent(String content) {
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public PublishBroadcast setType(int type) {
        this.type = type;
        return this;
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    public PublishBroadcast setFiles(ArrayList<String> files) {
        this.files = files;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public PublishBroadcast setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getErrorComment() {
        return errorComment;
    }

    public PublishBroadcast setErrorComment(String errorComment) {
        this.errorComment = errorComment;
        return this;
    }

    public String getLoc() {
        return loc;
    }

    public PublishBroadcast setLoc(String loc) {
        this.loc = loc;
        return this;
    }

    /**
     * Lists every stored field, including the full content and file list, so a printed record can
     * be long.
     */
    @Override
    public String toString() {
        return "PublishBroadcast{" +
                "userId='" + userId + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", broadcastId='" + broadcastId + '\'' +
                ", haveRead=" + haveRead +
                ", fromSource=" + fromSource +
                ", loc='" + loc + '\'' +
                ", content='" + content + '\'' +
                ", files=" + files +
                ", condense=" + condense +
                ", mills=" + mills +
                ", createTime='" + createTime + '\'' +
                ", errorComment='" + errorComment + '\'' +
                '}';
    }
}
