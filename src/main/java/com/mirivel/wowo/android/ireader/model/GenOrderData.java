/*
 * RespData is parameterized with OrderInfo as its payload type, and orderIds stays a single
 * comma-joined string that callers split themselves.
 */
package com.mirivel.wowo.android.ireader.model;

import com.mirivel.wowo.net.RespData;

/**
 * 生成购买订单的响应，data 中带有待支付的订单 id（多个以逗号分隔）。
 */
public class GenOrderData extends RespData<GenOrderData.OrderInfo> {

    public static class OrderInfo {
        private String orderIds;

        public String getOrderIds() {
            return orderIds;
        }

        public void setOrderIds(String orderIds) {
            this.orderIds = orderIds;
        }
    }
}
