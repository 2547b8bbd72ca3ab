package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.aliyun.api.domain.CDNDomain;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * One page of the user's domains. pageNumber, pageSize and totalCount stay null when absent or not
 * numeric, so check them before doing page arithmetic.
 */
public class DescribeUserDomainsResponse extends AliyunResponse {

	private static final long serialVersionUID = 4592539271692957949L;

	/**
	 * 域名列表。
	 */
	@ApiField("CDNDomain")
	@ApiListField("Domains")
	private List<CDNDomain> domains;

	/**
	 * 页号。
	 */
	@ApiField("PageNumber")
	private Long pageNumber;

	/**
	 * 单页返回的最大记录行数。
	 */
	@ApiField("PageSize")
	private Long pageSize;

	/**
	 * 请求标识符，是每次调用的唯一标识
	 */
	@ApiField("RequestId")
	private String requestId;

	/**
	 * 总记录行数。
	 */
	@ApiField("TotalCount")
	private Long totalCount;

	/**
	 * Domains come as a "Domains" wrapper of "CDNDomain" items; null when the reply carries
	 * neither key.
	 */
	public void setDomains(List<CDNDomain> domains) {
		 this.domains = domains;
	 }
	 public List<CDNDomain> getDomains() {
		return this.domains;
	}
	public void setPageNumber(Long pageNumber) {
		 this.pageNumber = pageNumber;
	 }
	 public Long getPageNumber() {
		return this.pageNumber;
	}
	public void setPageSize(Long pageSize) {
		 this.pageSize = pageSize;
	 }
	 public Long getPageSize() {
		return this.pageSize;
	}
	public void setRequestId(String requestId) {
		 this.requestId = requestId;
	 }
	 public String getRequestId() {
		return this.requestId;
	}
	public void setTotalCount(Long totalCount) {
		 this.totalCount = totalCount;
	 }
	 public Long getTotalCount() {
		return this.totalCount;
	}
}
