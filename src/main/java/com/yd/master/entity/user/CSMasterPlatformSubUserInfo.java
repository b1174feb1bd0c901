/*
 * Role data the game supplies. submitUserInfo reports both fields, and onGotOrderInfo reads roleId
 * from a pay's cpUserInfo.
 */
package com.yd.master.entity.user;

/**
 * 游戏角色信息，由游戏填写
 */
public class CSMasterPlatformSubUserInfo {
    private String userName;
    private String roleId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
