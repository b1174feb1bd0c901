/*
 * Collects ad-order fields into one map under the exact parameter names that onGotOrderInfoOfAdPay
 * posts as they are. Each setter puts one key, so setting a field again replaces its value, and
 * fields never set are simply absent from the request.
 */
package com.yd.master.entity;

import java.util.HashMap;

/**
 * 广告订单参数，按字段名提交给主服务器
 */
public class CSMasterAdOrderInfo {
    /**
     * getParams returns this map itself, so entries added through it are sent as well.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setUsername(String username) {
        params.put("username", username);
    }

    public void setMoney(String money) {
        params.put("money", money);
    }

    public void setProductId(String productId) {
        params.put("product_id", productId);
    }

    public void setExtra_info(String extra_info) {
        params.put("extra_info", extra_info);
    }

    public void set_server_id(String server_id) {
        params.put("server_id", server_id);
    }

    public void set_server_name(String server_name) {
        params.put("server_name", server_name);
    }

    public void setRole_id(String role_id) {
        params.put("role_id", role_id);
    }

    public void setAd_channel(String ad_channel) {
        params.put("ad_channel", ad_channel);
    }

    public void setChannel_code(String channel_code) {
        params.put("channel_code", channel_code);
    }

    public void setGame_id(String game_id) {
        params.put("game_id", game_id);
    }

    @Override
    public String toString() {
        // Appends the map's own text after the class name.
        return "CSMasterAdOrderInfo" + params;
    }
}
