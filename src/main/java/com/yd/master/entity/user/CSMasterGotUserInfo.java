/*
 * User confirmed by the login endpoint; onGotOrderInfo attaches its username and token to later
 * orders.
 */
package com.yd.master.entity.user;

/**
 * 主服务器登录验证返回的用户
 */
public class CSMasterGotUserInfo {
    private final String userName;
    private final String token;

    public CSMasterGotUserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
