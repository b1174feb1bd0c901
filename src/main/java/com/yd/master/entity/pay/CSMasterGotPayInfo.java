/*
 * Order id read from the order_id field of the order reply.
 */
package com.yd.master.entity.pay;

/**
 * 主服务器生成的订单
 */
public class CSMasterGotPayInfo {
    private final String orderId;

    public CSMasterGotPayInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
