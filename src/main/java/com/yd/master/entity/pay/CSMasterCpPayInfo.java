/*
 * Mutable pay request that the game fills in and the SDK reads when ordering. onGotOrderInfo sends
 * amount as money, extraData as extra_info and zoneId as server_id. It also sends the role id from
 * cpUserInfo, which becomes an empty string when cpUserInfo is null.
 */
package com.yd.master.entity.pay;

import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

/**
 * 游戏方支付信息，由游戏填写；金额为整数元
 */
public class CSMasterCpPayInfo {
    /**
     * Not sent by onGotOrderInfo; the tests pass "1" for an in-app pay and "ad" for an ad pay.
     */
    private String terminalId;
    private CSMasterPlatformSubUserInfo cpUserInfo;
    /**
     * Kept as a string and posted unchanged as money.
     */
    private String amount;
    private String productId;
    private String productName;
    private String extraData;
    private String zoneId;
    /**
     * zoneName is not sent by onGotOrderInfo.
     */
    private String zoneName;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public CSMasterPlatformSubUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(CSMasterPlatformSubUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
