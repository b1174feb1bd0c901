package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.account.request.AccountAuthParams;

/** Stand-in for the HMS HUAWEI ID sign-in parameters (not the real SDK). */
public class HuaweiIdAuthParams extends AccountAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
