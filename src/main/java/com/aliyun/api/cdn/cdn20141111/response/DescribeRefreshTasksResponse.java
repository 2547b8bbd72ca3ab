package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.aliyun.api.domain.CDNTask;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * One page of refresh/preload tasks. The Long fields take a JSON Long directly or parse a numeric
 * string; otherwise they remain null.
 */
public class DescribeRefreshTasksResponse extends AliyunResponse {

	private static final long serialVersionUID = 7723966836781299673L;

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
	 * 刷新/预热任务列表。
	 */
	@ApiField("CDNTask")
	@ApiListField("Tasks")
	private List<CDNTask> tasks;

	/**
	 * 刷新/预热任务总数。
	 */
	@ApiField("TotalCount")
	private Long totalCount;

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
	/**
	 * Tasks come as a "Tasks" wrapper of "CDNTask" items. The element class is read from this
	 * field's generic type, so it must stay List<CDNTask>.
	 */
	public void setTasks(List<CDNTask> tasks) {
		 this.tasks = tasks;
	 }
	 public List<CDNTask> getTasks() {
		return this.tasks;
	}
	public void setTotalCount(Long totalCount) {
		 this.totalCount = totalCount;
	 }
	 public Long getTotalCount() {
		return this.totalCount;
	}

}
