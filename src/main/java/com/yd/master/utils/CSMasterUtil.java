/*
 * Gives the current time as whole epoch seconds in a string, used for ad start and completion
 * times.
 */
package com.yd.master.utils;

/**
 * 主SDK通用工具
 */
public class CSMasterUtil {

    /** 当前时间戳（秒） */
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
