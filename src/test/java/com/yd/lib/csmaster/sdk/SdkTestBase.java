/*
 * Each test gets a fresh SDK wired to a local MasterServer. Setup sets YdMasterSDK's static
 * instance to null through reflection, starts the server, saves its base into the SDK's
 * preferences and builds GameActivity, whose onCreate starts the SDK. Setup then waits for the
 * delivery URL list to gain its second entry. Teardown cancels the scheduled purchase query,
 * drains queued work and clears the signed-in account. It then consumes the owned purchases of
 * price types 0 and 2 so they do not carry into the next test, and stops the server. The helpers
 * answer the sign-in screen, build pay info, sign purchase data with a key the test generates, and
 * read owned purchases back.
 */
package com.yd.lib.csmaster.sdk;

import static example.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.stub.MasterServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.UUID;

import example.ExampleRun;
import example.GameActivity;
import util.QueryPurchasesUtils;

/** Starts the master server stand-in and the example host with a fresh SDK for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected MasterServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected ShadowActivity host;
    protected YdMasterSDK sdk;
    /**
     * Null until useOwnPayKey runs; purchase signs with its private key, so useOwnPayKey must run
     * first.
     */
    private KeyPair keyPair;

    @Before
    public void startHost() throws Exception {
        startHost(false);
    }

    protected void startHost(boolean skipAds) throws Exception {
        // Without this reset, getInstance would hand back the previous test's SDK with its loaded
        // config and flags.
        Field instance = YdMasterSDK.class.getDeclaredField("masterSDk");
        instance.setAccessible(true);
        instance.set(null, null);
        server = MasterServer.start(skipAds);
        // This must come before the activity is built, because GameActivity.onCreate starts the
        // SDK, and the SDK reads these saved bases.
        GameActivity.useMasterServer(RuntimeEnvironment.getApplication(), server.base());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        host = shadowOf(activity);
        sdk = YdMasterSDK.getInstance();
        // Config loading and the IP list fetch finish asynchronously; the start-up test expects
        // the config's URL first and the server base second, so a size above one means the fetch
        // has landed.
        await(() -> sdk.arrayConfirmDeliveryUrlList.size() > 1);
    }

    @After
    public void stopHost() throws InterruptedException {
        // Cancelled first so the purchase query cannot fire while the rest of teardown runs.
        QueryPurchasesUtils.task.cancel();
        // Lets pending requests and their callbacks finish before the account is cleared and the
        // server stops.
        ExampleRun.drain();
        HuaweiIdAuthManager.setSignedInAccount(null);
        // Each owned purchase of both queried price types is consumed by its token, so no purchase
        // leaks into the next test's IAP state.
        for (int priceType : new int[]{0, 2}) {
            for (String data : owned(priceType)) {
                ConsumeOwnedPurchaseReq consume = new ConsumeOwnedPurchaseReq();
                try {
                    consume.setPurchaseToken(new InAppPurchaseData(data).getPurchaseToken());
                } catch (JSONException e) {
                    // Unparsable purchase data fails teardown rather than leaving the purchase
                    // owned.
                    throw new AssertionError(e);
                }
                Iap.getIapClient(activity).consumeOwnedPurchase(consume);
            }
        }
        server.stop();
    }

    /** Plays the sign-in screen: returns the sign-in intent with an account. */
    protected void returnAccount(String openId) {
        // The SDK must have started the sign-in activity with request code 3000; the result
        // carries the account as openId and displayName extras.
        ShadowActivity.IntentForResult signIn = host.getNextStartedActivityForResult();
        assertEquals(3000, signIn.requestCode);
        host.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("openId", openId).putExtra("displayName", "Tester"));
    }

    protected CSMasterGotUserInfo login() throws InterruptedException {
        ExampleRun.Answer<CSMasterGotUserInfo> answer = new ExampleRun.Answer<>();
        sdk.login(activity, answer);
        // A random openId makes each login a new player, for example "p-<uuid>", which shows up in
        // the user name checked by the tests.
        returnAccount("p-" + UUID.randomUUID());
        await(() -> answer.get() != null);
        // On failure Answer holds the error text, so this cast throws and the test fails there.
        return (CSMasterGotUserInfo) answer.get();
    }

    /**
     * Only the product and terminal vary; amount "6", role "role-1" and zone "1" are fixed for all
     * callers.
     */
    protected CSMasterCpPayInfo payInfo(String productId, String terminalId) {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setUserName("player");
        role.setRoleId("role-1");
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
        payInfo.setCpUserInfo(role);
        payInfo.setTerminalId(terminalId);
        payInfo.setAmount("6");
        payInfo.setProductId(productId);
        payInfo.setProductName("gems");
        payInfo.setExtraData("extra-1");
        payInfo.setZoneId("1");
        payInfo.setZoneName("S1");
        return payInfo;
    }

    /** Makes a key pair of the test's own and puts its public key into the loaded config. */
    protected void useOwnPayKey() throws Exception {
        // A 2048-bit RSA pair; the public key goes in X.509-encoded and Base64 without line
        // breaks, replacing payPublicKey in the config map so the SDK verifies what purchase()
        // signs.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        sdk.configInfo.getSdkConfigMap().put("payPublicKey", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /** Purchase data of a paid purchase: {json, signature}. */
    protected String[] purchase(String productId, String orderId) throws Exception {
        // Each call has a fresh Huawei order id and purchase token; developerPayload carries the
        // master order id, so the SDK can match the purchase to its order.
        String data = new JSONObject().put("orderId", "hw-" + UUID.randomUUID()).put("purchaseState", 0)
                .put("purchaseToken", "token-" + UUID.randomUUID()).put("productId", productId)
                .put("developerPayload", orderId).put("price", 600).toString();
        // The signature covers the UTF-8 bytes of this exact JSON string; re-serialising or
        // editing the data after signing would make it fail verification.
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return new String[]{data, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)};
    }

    protected static String hwOrderId(String data) throws Exception {
        // Reads back the "hw-" orderId that purchase() put into the data.
        return new InAppPurchaseData(data).getOrderID();
    }

    /** The purchases the IAP stand-in still holds as owned. */
    protected List<String> owned(int priceType) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        // A one-slot array lets the lambda store the result; the method returns list[0] right
        // away, so it is null unless the success listener ran during addOnSuccessListener.
        List<String>[] list = new List[1];
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(result -> list[0] = result.getInAppPurchaseDataList());
        return list[0];
    }

    /** Lets the main looper and background tasks run for a while. */
    protected static void settle(long millis) throws InterruptedException {
        // Polls through await, so the main looper keeps running meanwhile; because await gives up
        // after 15000 ms, a wait longer than that fails with "timed out".
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }
}
