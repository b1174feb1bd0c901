package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.UUID;

/**
 * Stand-in for the HMS HUAWEI ID sign-in (not the real SDK). It keeps the account signed in
 * through it for this process; the other stand-ins (games, IAP) read it from here.
 */
public class HuaweiIdAuthManager {
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_UNION_ID = "unionId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final int SIGN_IN_FAILED = 2002;
    private static AuthAccount signedInAccount;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity);
    }

    /** Reads the account that the sign-in screen returned; fails when the intent carries none. */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (TextUtils.isEmpty(openId)) {
            return Task.forException(new ApiException(new Status(SIGN_IN_FAILED, "no account in the sign-in result", null)));
        }
        String unionId = data.getStringExtra(EXTRA_UNION_ID);
        AuthHuaweiId account = new AuthHuaweiId(openId, TextUtils.isEmpty(unionId) ? openId : unionId,
                data.getStringExtra(EXTRA_DISPLAY_NAME), UUID.randomUUID().toString());
        setSignedInAccount(account);
        return Task.forResult(account);
    }

    public static synchronized AuthAccount getSignedInAccount() {
        return signedInAccount;
    }

    public static synchronized void setSignedInAccount(AuthAccount account) {
        signedInAccount = account;
    }
}
