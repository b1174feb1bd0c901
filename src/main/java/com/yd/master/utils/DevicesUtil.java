/*
 * Static helpers that read device facts from Android system services and the network interfaces.
 * They cover the carrier group, model, screen size, OS release, connection type and a local IPv4
 * address. Three of them fall back instead of throwing: 0 for an unknown carrier, "none" when
 * there is no connection, and an empty string when there is no address.
 */
package com.yd.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DevicesUtil {

    /** 设备IMEI，无权限时抛出异常 */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /** 运营商：1 移动，2 联通，3 电信，0 其他 */
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both give 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        // Compares the whole SIM operator string exactly, so an empty string or any code not
        // listed falls to 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 分辨率：宽x高 */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a width of 1080 and a height of 2340 give "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 网络类型：wifi、mobile 或 none */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** 本机IPv4地址，没有时为空 */
    public static String getPhoneIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface order and skips IPv6
            // addresses. An enumeration error is logged and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("tag", "获取IP失败：" + e.toString());
        }
        return "";
    }
}
