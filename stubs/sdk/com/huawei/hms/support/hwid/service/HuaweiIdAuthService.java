package com.huawei.hms.support.hwid.service;

import android.app.Activity;

import com.huawei.hms.support.account.service.AccountAuthService;

/** Stand-in for the HMS HUAWEI ID service (not the real SDK). */
public class HuaweiIdAuthService extends AccountAuthService {
    public HuaweiIdAuthService(Activity activity) {
        super(activity);
    }
}
