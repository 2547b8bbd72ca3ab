package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * Carries only the refresh task id, which becomes an empty string if the key is present but null.
 */
public class RefreshObjectCachesResponse extends AliyunResponse {

	private static final long serialVersionUID = 3561489798922894486L;

	/**
	 * 刷新对象的id
	 */
	@ApiField("RefreshTaskId")
	private String refreshTaskId;

	public void setRefreshTaskId(String refreshTaskId) {
		 this.refreshTaskId = refreshTaskId;
	 }
	 public String getRefreshTaskId() {
		return this.refreshTaskId;
	}

}
