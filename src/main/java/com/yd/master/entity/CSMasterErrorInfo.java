/*
 * Error code and message for a failed request. postToMaster uses -1 for server or parse errors and
 * -2 for network failures.
 */
package com.yd.master.entity;

/**
 * 错误信息
 */
public class CSMasterErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public CSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CSMasterErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
