package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.result.AuthAccount;

/** Stand-in for the HMS signed-in HUAWEI ID (not the real SDK). */
public class AuthHuaweiId extends AuthAccount {
    public AuthHuaweiId(String openId, String unionId, String displayName, String accessToken) {
        super(openId, unionId, displayName, accessToken);
    }
}
