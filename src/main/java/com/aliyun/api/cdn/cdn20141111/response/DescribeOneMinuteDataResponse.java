package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * Bps and Qps are Strings. A numeric JSON value is stored through toString, unless
 * Converters.isCheckJsonType is set, in which case conversion fails.
 */
public class DescribeOneMinuteDataResponse extends AliyunResponse {

	private static final long serialVersionUID = 8245792557821817798L;

	/**
	 * 过去一分钟时间的 Bps
	 */
	@ApiField("Bps")
	private String bps;

	/**
	 * 过去一分钟时间的 Qps
	 */
	@ApiField("Qps")
	private String qps;

	/**
	 * 请求标识符，是每次调用的唯一标识
	 */
	@ApiField("RequestId")
	private String requestId;

	public void setBps(String bps) {
		 this.bps = bps;
	 }
	 public String getBps() {
		return this.bps;
	}
	public void setQps(String qps) {
		 this.qps = qps;
	 }
	 public String getQps() {
		return this.qps;
	}
	public void setRequestId(String requestId) {
		 this.requestId = requestId;
	 }
	 public String getRequestId() {
		return this.requestId;
	}

}
