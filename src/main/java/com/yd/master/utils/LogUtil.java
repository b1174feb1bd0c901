/*
 * Thin wrappers over android.util.Log; the one-argument forms use the CSMaster tag, and
 * String.valueOf prints a null message as "null".
 */
package com.yd.master.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "CSMaster";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
