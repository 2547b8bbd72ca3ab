/*
 * Parses the server order, keeps its orderId for the later result check and hands a PayReq to the
 * WeChat SDK. Each attemptPay call overwrites orderId, so read it after the call. getValue reports
 * the same payWay as WEI_CHAT_PAY.
 */
package com.mirivel.wowo.android.wallet.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端生成的订单调起微信客户端付款，结果由 WXPayEntryActivity 以事件 PAY_RESULT_WEICHAT 通知。
 * 没有安装微信或订单不完整时不会发起支付（即未付款）。
 */
public class WeixinPayImpl implements IPayWay {
    private static final String TAG = "WeixinPayImpl";

    /**
     * 本次订单号，支付完成后用它向服务端确认结果。
     */
    public String orderId;

    @Override
    public String getValue() {
        return WEI_CHAT_PAY.getValue();
    }

    /**
     * @param orderJson 服务端返回的订单（appid、partnerid、prepayid、noncestr、timestamp、package、sign、orderId）
     * @return 是否已把支付请求交给微信
     */
    public boolean attemptPay(Activity activity, String orderJson) {
        JSONObject order = null;
        try {
            order = JSON.parseObject(orderJson);
            // Accepts the order bare or wrapped as {"data": {...}}. A data field that isn't an
            // object leaves the outer object in use.
            if (order != null && order.get("data") instanceof JSONObject) {
                order = order.getJSONObject("data");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "订单解析失败", e);
        }
        // A parse failure leaves order null and ends here too, so bad JSON and a missing appid or
        // prepayid get the same pay-failed toast.
        if (order == null || TextUtils.isEmpty(order.getString("appid")) || TextUtils.isEmpty(order.getString("prepayid"))) {
            ToastUtil.refreshToast(R.string.tin_pay_fail);
            return false;
        }
        // orderId is stored before the install check, so it stays set even when the call returns
        // false because WeChat is missing.
        orderId = order.getString("orderId");

        String appId = order.getString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.refreshToast(R.string.tip_un_install_weixin);
            return false;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.getString("package");
        req.sign = order.getString("sign");
        return api.sendReq(req);
    }
}
