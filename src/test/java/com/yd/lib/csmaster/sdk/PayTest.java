/*
 * Tests in-app payment through the example host: opening the cashier with request code 6666 and
 * sign-in with 8888, delivering to the test server, and consuming owned purchases. Most cases log
 * in and switch to the test's own pay key so that purchases the test signs pass verification. They
 * then feed results back through the host or straight into onActivityResult. Assertions check the
 * server's delivered and log lists and the owned purchases of type 0.
 */
package com.yd.lib.csmaster.sdk;

import static example.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.yd.master.entity.pay.CSMasterGotPayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import example.ExampleRun;
import util.QueryPurchasesUtils;

/** Pay through IAP, re-delivery and the subscription query, through the example host. */
public class PayTest extends SdkTestBase {
    /**
     * Saved by paidPurchase for the later returnFromCashier call.
     */
    private Intent cashier;

    private ShadowActivity.IntentForResult pay(String productId) throws InterruptedException {
        sdk.doPayBySDK(activity, payInfo(productId, "1"), new ExampleRun.Answer<Bundle>());
        // Waits until the SDK asks the host to start an activity for a result, then takes that
        // request.
        await(() -> host.peekNextStartedActivityForResult() != null);
        return host.getNextStartedActivityForResult();
    }

    private void returnFromCashier(Intent cashier, int returnCode, String[] purchase) {
        // purchase[0] is the purchase JSON and purchase[1] is its signature.
        host.receiveResult(cashier, Activity.RESULT_OK, new Intent().putExtra("returnCode", returnCode)
                .putExtra("inAppPurchaseData", purchase[0]).putExtra("inAppDataSignature", purchase[1]));
    }

    private String order() throws InterruptedException {
        ExampleRun.Answer<CSMasterGotPayInfo> answer = new ExampleRun.Answer<>();
        // Places a real order with the test server, so a purchase built on it carries an order id
        // the server accepts at delivery.
        sdk.onGotOrderInfo(activity, "huawei", payInfo("gem_60", "1"), new HashMap<String, Object>(), answer);
        await(() -> answer.get() != null);
        return ((CSMasterGotPayInfo) answer.get()).getOrderId();
    }

    private boolean logged(String content) {
        // Matches by prefix because a logged message can end with extra detail, such as a status
        // code.
        return server.logs.stream().anyMatch(log -> log.get("content").startsWith(content));
    }

    /** Logs in, pays with the test's own key, and makes the cashier's purchase of that order owned. */
    private String[] paidPurchase() throws Exception {
        login();
        useOwnPayKey();
        ShadowActivity.IntentForResult opened = pay("gem_60");
        assertEquals(6666, opened.requestCode);
        cashier = opened.intent;
        // The payload the cashier was opened with goes into the purchase, which ties the purchase
        // to this order.
        String[] purchase = purchase("gem_60", cashier.getStringExtra("developerPayload"));
        IapClient.addOwnedPurchase(0, purchase[0], purchase[1]);
        return purchase;
    }

    @Test
    public void paidPurchaseIsDeliveredAndConsumed() throws Exception {
        String[] purchase = paidPurchase();
        returnFromCashier(cashier, 0, purchase);
        String hwOrderId = hwOrderId(purchase[0]);
        await(() -> server.delivered.contains(hwOrderId));
        await(() -> owned(0).isEmpty());
    }

    @Test
    public void badSignatureIsLoggedAndNotDelivered() throws Exception {
        String[] purchase = paidPurchase();
        // Editing the signed purchase data while keeping the old signature must fail verification.
        returnFromCashier(cashier, 0, new String[]{purchase[0].replace("600", "60000"), purchase[1]});
        await(() -> logged("验签不通过"));
        assertTrue(server.delivered.isEmpty());
        // The purchase stays owned, so it has not been consumed.
        assertEquals(1, owned(0).size());
    }

    @Test
    public void cancelledPayDeliversTheOwnedPurchaseOnce() throws Exception {
        paidPurchase();
        host.receiveResult(cashier, Activity.RESULT_CANCELED, new Intent());
        // A second result with returnCode -1 must not cause another delivery or a failed-delivery
        // log.
        sdk.onActivityResult(activity, 6666, Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", -1));
        await(() -> owned(0).isEmpty());
        // Gives any duplicate delivery time to show up before counting.
        settle(300);
        assertEquals(1, server.delivered.size());
        assertFalse(logged("请求发货接口返回失败状态码"));
    }

    @Test
    public void secondPayWithinTheIntervalIsRefused() throws Exception {
        login();
        pay("gem_60");
        // This second pay comes within the 2000 ms interval, so nothing new may open.
        sdk.doPayBySDK(activity, payInfo("gem_60", "1"), new ExampleRun.Answer<Bundle>());
        settle(500);
        assertNull(host.getNextStartedActivityForResult());
    }

    @Test
    public void notSignedInAsksForSignInThenOpensThePurchaseAgain() throws Exception {
        login();
        // With no signed-in account, pay opens sign-in first, and a successful sign-in must then
        // open the purchase screen.
        HuaweiIdAuthManager.setSignedInAccount(null);
        ShadowActivity.IntentForResult signIn = pay("gem_60");
        assertEquals(8888, signIn.requestCode);
        HuaweiIdAuthManager.parseAuthResultFromIntent(new Intent().putExtra("openId", "again"));
        host.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0));
        assertEquals(6666, host.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedDeliveryLeavesThePurchaseUnconsumed() throws Exception {
        login();
        useOwnPayKey();
        // The payload is not an order the server knows, so delivery is refused and the purchase
        // must stay owned.
        String[] purchase = purchase("gem_60", "not-an-order");
        IapClient.addOwnedPurchase(0, purchase[0], purchase[1]);
        sdk.onActivityResult(activity, 6666, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", purchase[0]).putExtra("inAppDataSignature", purchase[1]));
        await(() -> logged("请求发货接口返回失败状态码：0"));
        assertEquals(1, owned(0).size());
    }

    @Test
    public void ownedProductDeliversTheOwnedPurchase() throws Exception {
        login();
        useOwnPayKey();
        String[] purchase = purchase("gem_60", order());
        IapClient.addOwnedPurchase(0, purchase[0], purchase[1]);
        // A matching purchase is already owned, so pay must deliver and consume it instead of
        // opening the cashier.
        sdk.doPayBySDK(activity, payInfo("gem_60", "1"), new ExampleRun.Answer<Bundle>());
        String hwOrderId = hwOrderId(purchase[0]);
        await(() -> server.delivered.contains(hwOrderId));
        await(() -> owned(0).isEmpty());
        assertNull(host.getNextStartedActivityForResult());
    }

    @Test
    public void startUpQueryDeliversEachOwnedPurchaseOnceAndConsumesIt() throws Exception {
        login();
        useOwnPayKey();
        String[] first = purchase("gem_60", order());
        String[] second = purchase("gem_300", order());
        IapClient.addOwnedPurchase(0, first[0], first[1]);
        IapClient.addOwnedPurchase(0, second[0], second[1]);
        // Runs the start-up query task directly instead of waiting for it to be scheduled.
        QueryPurchasesUtils.task.run();
        await(() -> owned(0).isEmpty());
        assertEquals(2, server.delivered.size());
    }

    @Test
    public void subscriptionQueryReadsOwnedSubscriptionsWithoutConsuming() throws Exception {
        String subscription = new JSONObject().put("orderId", "sub-1").put("purchaseState", 0)
                .put("productId", "vip").put("purchaseToken", "sub-token").put("subIsvalid", true).toString();
        // One subscription is registered under type 2 with an empty signature. The query must read
        // it without consuming or delivering anything.
        IapClient.addOwnedPurchase(2, subscription, "");
        sdk.querySubscription();
        settle(200);
        assertEquals(1, owned(2).size());
        assertTrue(server.delivered.isEmpty());
    }
}
