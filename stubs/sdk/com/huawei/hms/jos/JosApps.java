package com.huawei.hms.jos;

import android.app.Activity;

/** Stand-in for the HMS JOS entry (not the real SDK). */
public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
