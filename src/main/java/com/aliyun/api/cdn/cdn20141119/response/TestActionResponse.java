package com.aliyun.api.cdn.cdn20141119.response;

import com.aliyun.api.AliyunResponse;

/**
 * Has no fields of its own; only the base fields inherited from AliyunResponse are filled in.
 */
public class TestActionResponse extends AliyunResponse {

	private static final long serialVersionUID = 1677764572869547349L;
}
