/*
 * Records one network request for the debug request log. The constructor snapshots a RequestBean
 * together with the outcome, and the LiteOrm annotations map each instance to a row of
 * t_api_req_log. Apart from the auto-increment id, the fields are set only by that constructor and
 * read through getters.
 */
package com.mirivel.wowo.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;

/**
 * 一次接口请求的记录（调试工具中的请求日志）
 */
@Table("t_api_req_log")
@TableDescription("接口请求日志")
public class ApiReqLog implements Serializable {
    /**
     * Stays 0 until the ORM inserts the row and assigns the generated key, and serialize=false
     * keeps it out of fastjson output.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    @JSONField(serialize = false)
    public long id = 0L;
    /** 完整请求地址（含参数） */
    private String url;
    private String method;
    private String tag;
    /** 开始请求的时间 */
    private long startMills;
    /** 结束（记录）的时间 */
    private long mills;
    /** 返回数据的字节数 */
    private long bytes;
    private boolean success;
    /** 返回内容，或失败时的状态说明 */
    private String resp;
    private String exceptionMsg;

    /**
     * No-argument constructor that the ORM needs to rebuild instances when it reads rows back.
     */
    public ApiReqLog() {
    }

    public ApiReqLog(RequestBean req, boolean success, String resp, Exception e) {
        this.url = req.toUrl();
        this.method = req.getMethodString();
        this.tag = req.getTag();
        this.startMills = req.startMills;
        // Taken when the log is built, so mills minus startMills gives the request time: a start
        // of 1000 and a log made at 1350 give 350 ms.
        this.mills = System.currentTimeMillis();
        this.bytes = req.bytes;
        this.success = success;
        this.resp = resp;
        // Class name plus message, e.g. "java.io.IOException: timeout"; a null message becomes
        // "...: null" through string concatenation.
        this.exceptionMsg = e == null ? null : e.getClass().getName() + ": " + e.getMessage();
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getTag() {
        return tag;
    }

    public long getStartMills() {
        return startMills;
    }

    public long getMills() {
        return mills;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResp() {
        return resp;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }
}
