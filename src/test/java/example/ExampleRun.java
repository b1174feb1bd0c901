/*
 * Shared test helpers plus one test that walks the example game. await runs the main looper until
 * a condition holds, drain flushes the looper and the AsyncTask serial executor, and Answer
 * captures a callback's result. run() starts a MasterServer, builds GameActivity, logs in by
 * answering the sign-in screen and reports a role. It then opens the cashier and cancels it, logs
 * out and destroys the activity, printing each SDK result.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yd.lib.csmaster.sdk.YdMasterSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.stub.MasterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import util.QueryPurchasesUtils;

/**
 * The start: runs the example game under Robolectric against the master server stand-in
 * (mvn -B test -Dtest=ExampleRun) and prints what each SDK call gave back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Lets the main looper run until the condition holds (15 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // each round runs what is queued on the main looper, then sleeps 5 ms so background
        // threads can progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Lets the SDK's queued requests and their callbacks finish. */
    public static void drain() throws InterruptedException {
        // Three rounds, because callbacks run from the looper may queue new tasks; each round
        // idles the looper, then queues a countdown behind the serial executor's earlier tasks and
        // waits for it, for up to 30 s per round, and carries on silently if that runs out.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
        }
    }

    /** Remembers what a callback gave: the value, or the error's text. */
    public static class Answer<T> extends AtomicReference<Object> implements CSMasterCallBack<T> {
        @Override
        public void onSuccess(T t) {
            set(t);
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            set(errorInfo.toString());
        }
    }

    @Test
    public void run() throws Exception {
        MasterServer server = MasterServer.start(false);
        try {
            GameActivity.useMasterServer(RuntimeEnvironment.getApplication(), server.base());
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            GameActivity activity = controller.get();
            ShadowActivity host = shadowOf(activity);
            YdMasterSDK sdk = YdMasterSDK.getInstance();
            // The same readiness wait SdkTestBase uses: the IP list fetch has added the second
            // delivery base.
            await(() -> sdk.arrayConfirmDeliveryUrlList.size() > 1);
            System.out.println("delivery bases: " + sdk.arrayConfirmDeliveryUrlList);

            Answer<CSMasterGotUserInfo> login = new Answer<>();
            sdk.login(activity, login);
            ShadowActivity.IntentForResult signIn = host.getNextStartedActivityForResult();
            System.out.println("sign-in opened: " + signIn.intent + " request " + signIn.requestCode);
            host.receiveResult(signIn.intent, Activity.RESULT_OK,
                    new Intent().putExtra("openId", "example-player").putExtra("displayName", "Example Player"));
            await(() -> login.get() != null);
            Object user = login.get();
            System.out.println("login gave: " + (user instanceof CSMasterGotUserInfo
                    ? ((CSMasterGotUserInfo) user).getUserName() + " token " + ((CSMasterGotUserInfo) user).getToken() : user));

            CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
            // Falls back to an empty name when login gave error text instead of a user.
            role.setUserName(user instanceof CSMasterGotUserInfo ? ((CSMasterGotUserInfo) user).getUserName() : "");
            role.setRoleId("role-1");
            sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, role);
            await(() -> !server.roles.isEmpty());
            System.out.println("role reported: " + server.roles.get(0));

            CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
            payInfo.setCpUserInfo(role);
            payInfo.setAmount("6");
            payInfo.setProductId("gem_60");
            payInfo.setProductName("60 gems");
            payInfo.setExtraData("example");
            payInfo.setZoneId("1");
            payInfo.setZoneName("S1");
            Answer<Bundle> pay = new Answer<>();
            sdk.doPayBySDK(activity, payInfo, pay);
            // The cashier opens asynchronously after the order is placed; peek waits without
            // taking the intent, which the next line takes.
            await(() -> host.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult cashier = host.getNextStartedActivityForResult();
            System.out.println("pay opened: " + cashier.intent + " extras " + cashier.intent.getExtras() + " request " + cashier.requestCode);
            // The pay result is printed without waiting, so it shows whatever the callback has set
            // by then, possibly null.
            host.receiveResult(cashier.intent, Activity.RESULT_CANCELED, new Intent());
            System.out.println("cashier returned unpaid; pay callback: " + pay.get());

            Answer<String> logout = new Answer<>();
            sdk.logout(activity, logout);
            System.out.println("logout gave: " + logout.get());
            // The activity is wound down fully and the queued work drained before the finally
            // block stops the server.
            controller.pause().stop().destroy();
            drain();
        } finally {
            // The task exists only once the SDK has scheduled it; the finally block cancels it and
            // stops the server even when a step above failed.
            if (QueryPurchasesUtils.task != null) {
                QueryPurchasesUtils.task.cancel();
            }
            server.stop();
        }
    }
}
