package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

/**
 * Stand-in for the HMS account service (not the real SDK). The sign-in screen is played by the
 * host: the sign-in intent comes back to it, and the account it returns is read by
 * HuaweiIdAuthManager.parseAuthResultFromIntent.
 */
public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final int SIGN_IN_REQUIRED = 2001;
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    /** Succeeds with the account signed in earlier in this process, else fails. */
    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = HuaweiIdAuthManager.getSignedInAccount();
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required", getSignInIntent())));
        }
        return Task.forResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        HuaweiIdAuthManager.setSignedInAccount(null);
        return Task.forResult(null);
    }
}
