package com.aliyun.api.domain;

import com.taobao.api.TaobaoObject;

/**
 * One element of the "DomainLogDetails" list in DomainLogModel ("DomainLogDetail" items).
 * Converters needs its no-argument constructor; nothing reads its fields, so none are declared.
 */
public class DomainLogDetail extends TaobaoObject {

    private static final long serialVersionUID = 3380842567428765404L;

}
