package com.mirivel.wowo.android.wallet.pay;

/**
 * 支付方式：getValue 为下单、查询支付结果时提交给服务端的 payWay 参数。
 */
public interface IPayWay {
    /** 微信支付 */
    IPayWay WEI_CHAT_PAY = () -> "weixin";

    String getValue();
}
