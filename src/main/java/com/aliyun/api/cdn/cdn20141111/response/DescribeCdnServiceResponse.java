package com.aliyun.api.cdn.cdn20141111.response;

import com.aliyun.api.AliyunResponse;
import com.aliyun.api.domain.LockReason;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * Charge and lock state of the CDN service. The time and charge-type values are Strings, so a key
 * that is present with a null value arrives as an empty string, not null.
 */
public class DescribeCdnServiceResponse extends AliyunResponse {

	private static final long serialVersionUID = 8535159414617517956L;

	/**
	 * 变更生效时间
	 */
	@ApiField("ChangingAffectTime")
	private String changingAffectTime;

	/**
	 * 去向的计费方式
	 */
	@ApiField("ChangingChargeType")
	private String changingChargeType;

	/**
	 * 计费方式
	 */
	@ApiField("InternetChargeType")
	private String internetChargeType;

	/**
	 * 开通时间
	 */
	@ApiField("OpeningTime")
	private String openingTime;

	/**
	 * 锁定原因
	 */
	@ApiField("LockReason")
	@ApiListField("OperationLocks")
	private List<LockReason> operationLocks;

	/**
	 * 请求标识符，是每次调用的唯一标识
	 */
	@ApiField("RequestId")
	private String requestId;

	public void setChangingAffectTime(String changingAffectTime) {
		 this.changingAffectTime = changingAffectTime;
	 }
	 public String getChangingAffectTime() {
		return this.changingAffectTime;
	}
	public void setChangingChargeType(String changingChargeType) {
		 this.changingChargeType = changingChargeType;
	 }
	 public String getChangingChargeType() {
		return this.changingChargeType;
	}
	public void setInternetChargeType(String internetChargeType) {
		 this.internetChargeType = internetChargeType;
	 }
	 public String getInternetChargeType() {
		return this.internetChargeType;
	}
	public void setOpeningTime(String openingTime) {
		 this.openingTime = openingTime;
	 }
	 public String getOpeningTime() {
		return this.openingTime;
	}
	/**
	 * Left null when the reply has neither "LockReason" nor "OperationLocks"; check before
	 * iterating.
	 */
	public void setOperationLocks(List<LockReason> operationLocks) {
		 this.operationLocks = operationLocks;
	 }
	 public List<LockReason> getOperationLocks() {
		return this.operationLocks;
	}
	public void setRequestId(String requestId) {
		 this.requestId = requestId;
	 }
	 public String getRequestId() {
		return this.requestId;
	}

}
