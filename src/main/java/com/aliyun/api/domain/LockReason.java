package com.aliyun.api.domain;

import com.taobao.api.TaobaoObject;
import com.taobao.api.internal.mapping.ApiField;

/**
 * One element of an "OperationLocks" list; its only field is read from the "LockReason" key.
 */
public class LockReason extends TaobaoObject {

    private static final long serialVersionUID = 2334412222287518274L;

    @ApiField("LockReason")
    private String lockReason;

    public String getLockReason() {
        return lockReason;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }


}
