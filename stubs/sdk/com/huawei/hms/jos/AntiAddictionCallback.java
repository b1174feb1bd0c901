package com.huawei.hms.jos;

/** Stand-in for the HMS anti-addiction callback (not the real SDK). */
public interface AntiAddictionCallback {
    void onExit();
}
