package com.aliyun.api.domain;

import com.taobao.api.TaobaoObject;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * Log download details for one domain. Converters looks up each field by its property name, so
 * renaming a field without its accessors makes conversion fail.
 */
public class DomainLogModel extends TaobaoObject {

    private static final long serialVersionUID = 6311721159829725465L;

    /**
     * 日志下载地址详细信息
     */
    @ApiField("DomainLogDetail")
    @ApiListField("DomainLogDetails")
    private List<DomainLogDetail> domainLogDetails;

    /**
     * 用户域名
     */
    @ApiField("DomainName")
    private String domainName;


    public List<DomainLogDetail> getDomainLogDetails() {
		return domainLogDetails;
	}


	public void setDomainLogDetails(List<DomainLogDetail> domainLogDetails) {
		this.domainLogDetails = domainLogDetails;
	}


	public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

}
