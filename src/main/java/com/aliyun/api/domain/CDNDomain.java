package com.aliyun.api.domain;

import com.taobao.api.TaobaoObject;

/**
 * One element of a "Domains" list in DescribeUserDomainsResponse ("CDNDomain" items). Converters
 * needs its no-argument constructor; nothing reads its fields, so none are declared.
 */
public class CDNDomain extends TaobaoObject {

    private static final long serialVersionUID = 5410485985700154304L;

}
