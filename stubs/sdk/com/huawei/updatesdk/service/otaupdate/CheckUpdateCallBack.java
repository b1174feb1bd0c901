package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stand-in for the HMS update check callback (not the real SDK). */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);

    void onMarketInstallInfo(Intent intent);
}
