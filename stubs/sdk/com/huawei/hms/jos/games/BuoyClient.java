package com.huawei.hms.jos.games;

/** Stand-in for the HMS floating buoy (not the real SDK): keeps whether it shows. */
public class BuoyClient {
    private static volatile boolean showing;

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }

    public static boolean isShowing() {
        return showing;
    }
}
