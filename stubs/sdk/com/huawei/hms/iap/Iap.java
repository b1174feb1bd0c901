package com.huawei.hms.iap;

import android.app.Activity;

/** Stand-in for the HMS IAP entry (not the real SDK). */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
