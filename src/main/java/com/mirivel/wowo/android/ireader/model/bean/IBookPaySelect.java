package com.mirivel.wowo.android.ireader.model.bean;

/**
 * 图书支付选项实现接口
 */
public interface IBookPaySelect {

    /**
     * 获取选项内容(如：金额、购买n章/月等)
     * @return 内容
     */
    String getContent();

    /**
     * 获取选项说明(如：限时促销、推荐等)
     * @return 说明
     */
    String getInfo();
}
