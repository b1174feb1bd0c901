/*
 * Answers every billing call at once from process memory, where the real client asks the IAP
 * server. Each method hands back a Task that is already finished, and the owned and consume checks
 * look only at the OWNED list.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the HMS IAP client (not the real SDK; billing answers unpaid). Nothing is ever
 * paid here: the cashier intent only goes back to the host, and a purchase becomes owned only
 * through addOwnedPurchase, a test's own call. Owned purchases are kept for this process.
 */
public class IapClient {
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_PURCHASE_SIGNATURE = "inAppDataSignature";
    public static final int ORDER_STATE_FAILED = -1;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_OWNED = 60051;
    private static final List<String[]> OWNED = new ArrayList<String[]>();
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /** Makes a purchase owned: {priceType, data, signature}. Only a test calls this. */
    public static void addOwnedPurchase(int priceType, String purchaseData, String signature) {
        synchronized (OWNED) {
            OWNED.add(new String[]{String.valueOf(priceType), purchaseData, signature});
        }
    }

    private static String productOf(String purchaseData) {
        try {
            return new InAppPurchaseData(purchaseData).getProductId();
        } catch (JSONException e) {
            return null;
        }
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (HuaweiIdAuthManager.getSignedInAccount() == null) {
            Intent signIn = new AccountAuthService(activity).getSignInIntent();
            return Task.forException(new IapApiException(new Status(ORDER_HWID_NOT_LOGIN, "not signed in", signIn)));
        }
        synchronized (OWNED) {
            for (String[] owned : OWNED) {
                if (req.getProductId() != null && req.getProductId().equals(productOf(owned[1]))) {
                    return Task.forException(new IapApiException(new Status(ORDER_PRODUCT_OWNED, "product owned", null)));
                }
            }
        }
        Intent cashier = new Intent(ACTION_CASHIER).putExtras(req.getExtras());
        // The payment data here is only the text of the request bundle, with an empty signature,
        // where the real result carries data signed by the server.
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", cashier), req.getExtras().toString(), ""));
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return createPurchaseIntent(req);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<String>();
        List<String> signatures = new ArrayList<String>();
        synchronized (OWNED) {
            for (String[] owned : OWNED) {
                if (owned[0].equals(String.valueOf(req.getPriceType()))) {
                    data.add(owned[1]);
                    signatures.add(owned[2]);
                }
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures));
    }

    /** Removes the owned purchase with that token and answers its data; fails for an unknown token. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (OWNED) {
            for (Iterator<String[]> it = OWNED.iterator(); it.hasNext(); ) {
                String[] owned = it.next();
                try {
                    if (new InAppPurchaseData(owned[1]).getPurchaseToken().equals(req.getPurchaseToken())) {
                        it.remove();
                        return Task.forResult(new ConsumeOwnedPurchaseResult(owned[1]));
                    }
                } catch (JSONException e) {
                    // not a purchase of this token
                }
            }
        }
        return Task.forException(new IapApiException(new Status(ORDER_STATE_FAILED, "purchase not owned", null)));
    }

    /** Reads the cashier's result; a missing code is a cancel. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, ORDER_STATE_CANCEL),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_PURCHASE_SIGNATURE));
    }
}
