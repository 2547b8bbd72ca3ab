package com.aliyun.api;

import com.taobao.api.internal.mapping.ApiField;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the CDN API responses. Converters fills errorCode, message, body and params on this
 * class itself, because they are declared here and not on the subclasses. A reply without an
 * error code counts as success.
 */
public abstract class AliyunResponse implements Serializable {

	private static final long serialVersionUID = 5014379068811962022L;

	/**
	 * 错误码
	 */
	@ApiField("Code")
	private String errorCode;

	/**
	 * 错误信息
	 */
	@ApiField("Message")
	private String message;

	/**
	 * 原始响应内容
	 */
	private String body;

	/**
	 * 请求参数
	 */
	private Map<String, String> params;

	public String getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getParams() {
		return this.params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public boolean isSuccess() {
		return this.errorCode == null || this.errorCode.length() == 0;
	}

}
