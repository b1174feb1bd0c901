/*
 * Ad order returned by the master server. onGotOrderInfoOfAdPay requires order_id and order_token
 * in the reply, while jump_ad is an empty string when absent. The fields keep the server's key
 * names.
 */
package com.yd.master.entity.pay;

/**
 * 主服务器生成的广告订单
 */
public class CSMasterGotAdPayInfo {
    private final String order_id;
    private final String order_token;
    private final String jump_ad;

    public CSMasterGotAdPayInfo(String order_id, String order_token, String jump_ad) {
        this.order_id = order_id;
        this.order_token = order_token;
        this.jump_ad = jump_ad;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_token() {
        return order_token;
    }

    public String getJump_ad() {
        return jump_ad;
    }

    @Override
    public String toString() {
        return "CSMasterGotAdPayInfo{order_id='" + order_id + "', order_token='" + order_token + "', jump_ad='" + jump_ad + "'}";
    }
}
