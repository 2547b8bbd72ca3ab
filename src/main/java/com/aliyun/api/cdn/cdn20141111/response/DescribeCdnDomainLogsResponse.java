package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.aliyun.api.domain.DomainLogModel;
import com.taobao.api.internal.mapping.ApiField;

/**
 * Filled by Converters. Each field name must match its getter/setter property name, because the
 * field is looked up by that name.
 */
public class DescribeCdnDomainLogsResponse extends AliyunResponse {

	private static final long serialVersionUID = 7122167996421413512L;

	/**
	 * 域名日志信息
	 */
	@ApiField("DomainLogModel")
	private DomainLogModel domainLogModel;

	/**
	 * 请求标识符，是每次调用的唯一标识
	 */
	@ApiField("RequestId")
	private String requestId;

	public void setDomainLogModel(DomainLogModel domainLogModel) {
		 this.domainLogModel = domainLogModel;
	 }
	 public DomainLogModel getDomainLogModel() {
		return this.domainLogModel;
	}
	public void setRequestId(String requestId) {
		 this.requestId = requestId;
	 }
	 public String getRequestId() {
		return this.requestId;
	}

}
