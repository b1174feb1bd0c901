package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

/** Stand-in for the HMS IAP result helper (not the real SDK). */
public class IapClientHelper {
    /** The return code of a resolution's result; a missing code is a cancel. */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? IapClient.ORDER_STATE_CANCEL : data.getIntExtra(IapClient.EXTRA_RETURN_CODE, IapClient.ORDER_STATE_CANCEL);
    }
}
