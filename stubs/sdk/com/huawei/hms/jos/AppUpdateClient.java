package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/** Stand-in for the HMS app update client (not the real SDK): there is never an update. */
public class AppUpdateClient {
    public static final int STATUS_NO_UPGRADE = 3;

    /** Answers "no update": an intent without updatesdk_update_info. */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent().putExtra("status", STATUS_NO_UPGRADE));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i("AppUpdateClient", "no update to show");
    }
}
