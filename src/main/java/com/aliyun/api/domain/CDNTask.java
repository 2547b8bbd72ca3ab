package com.aliyun.api.domain;

import com.taobao.api.TaobaoObject;

/**
 * One element of a "Tasks" list in DescribeRefreshTasksResponse ("CDNTask" items). Converters
 * needs its no-argument constructor; nothing reads its fields, so none are declared.
 */
public class CDNTask extends TaobaoObject {

    private static final long serialVersionUID = 353605083499899920L;

}
