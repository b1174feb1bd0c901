/*
 * Tests of the SDK's public calls, each on the fresh SDK and server from SdkTestBase. They cover
 * config loading and the scheduled purchase query at start-up, login and the saved token, a
 * cancelled sign-in, silent sign-in and logout. They also cover role reports reaching the server,
 * play events and the buoy across the activity lifecycle.
 */
package com.yd.lib.csmaster.sdk;

import static example.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import example.ExampleRun;
import http.HWSharedPreferenceUtil;
import util.QueryPurchasesUtils;

/** Start-up, login, logout, role report, play events and buoy, through the example host. */
public class YdMasterSDKTest extends SdkTestBase {

    @Test
    public void startUpLoadsConfigFetchesIpsInitsAndSchedulesTheQuery() throws Exception {
        // The first entry comes from the loaded config, and the second is the local server's base,
        // added by the IP list fetch.
        assertEquals(Arrays.asList("https://api-pay.example", server.base()), sdk.arrayConfirmDeliveryUrlList);
        // The config map holds exactly one entry per key that getConfigKeys lists.
        assertEquals(Arrays.asList(sdk.getConfigKeys()).size(), sdk.configInfo.getSdkConfigMap().size());
        assertEquals("false", sdk.configInfo.getSdkConfigMap().get("YD_HWAd_Open"));
        assertEquals("", sdk.configInfo.getSdkConfigMap().get("payPublicKey"));
        assertEquals("huawei", sdk.getChannelName());
        assertEquals("6.9.0.300", sdk.getPlatformVersion());

        // The query is scheduled more than 5 s and at most 10 s after start-up; running the task
        // directly must make the server log the expected message type.
        long delay = QueryPurchasesUtils.task.scheduledExecutionTime() - System.currentTimeMillis();
        assertTrue("query in " + delay, delay > 5000 && delay <= 10000);
        QueryPurchasesUtils.task.run();
        await(() -> server.logs.stream().anyMatch(log -> "初始化查询补单".equals(log.get("messageType"))));

        // The anti-addiction exit callback must end in an alert dialog with the expected title,
        // shown through the main looper, hence the await.
        JosAppsClient.getAntiAddictionCallback().onExit();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("游戏温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loginVerifiesThePlayerAndKeepsTheToken() throws Exception {
        CSMasterGotUserInfo user = login();
        // The openId login() uses, "p-<uuid>", reappears in the name after the "huawei_player_"
        // prefix.
        assertTrue(user.getUserName().startsWith("huawei_player_p-"));
        assertEquals(user.getToken(), HWSharedPreferenceUtil.getPreference(activity, "huawei_token", ""));
    }

    @Test
    public void loginBeforeInitSucceededSignsInOnceInitDoes() throws Exception {
        // Forces the not-yet-initialised path; login must still return a user.
        Field inited = YdMasterSDK.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(sdk, false);
        assertNotNull(login());
    }

    @Test
    public void signInResultWithoutAnAccountDoesNotLogIn() throws Exception {
        ExampleRun.Answer<CSMasterGotUserInfo> answer = new ExampleRun.Answer<>();
        sdk.login(activity, answer);
        // A cancelled result with no extras; settle gives any late callback 300 ms to arrive
        // before checking that none did and that no token was saved.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        settle(300);
        assertNull(answer.get());
        assertFalse(HWSharedPreferenceUtil.contains(activity, "huawei_token"));
    }

    @Test
    public void signInIsSilentOnlyAfterAnEarlierSignIn() throws Exception {
        // Before any sign-in, signIn opens the sign-in screen (request 3000). After login(),
        // signIn opens nothing, and the saved token changes anyway, so the second sign-in ran
        // without the screen.
        sdk.signIn();
        assertEquals(3000, host.getNextStartedActivityForResult().requestCode);
        String firstToken = login().getToken();
        sdk.signIn();
        assertNull(host.getNextStartedActivityForResult());
        await(() -> !firstToken.equals(HWSharedPreferenceUtil.getPreference(activity, "huawei_token", "")));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        ExampleRun.Answer<String> answer = new ExampleRun.Answer<>();
        // Logout before any login gives the same success text as after one.
        sdk.logout(activity, answer);
        assertEquals("注销成功", answer.get());
        login();
        answer.set(null);
        sdk.logout(activity, answer);
        assertEquals("注销成功", answer.get());
        // After logout the next signIn opens the sign-in screen again instead of signing in
        // silently.
        sdk.signIn();
        assertNotNull(host.getNextStartedActivityForResult());
    }

    @Test
    public void roleReportReachesTheMasterServer() throws Exception {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setUserName("player");
        role.setRoleId("role-9");
        sdk.submitUserInfo(activity, CSMasterGameAction.CREATE_ROLE, role);
        await(() -> !server.roles.isEmpty());
        // The server keeps each report as a map; action holds the enum constant's name.
        Map<String, String> kept = server.roles.get(0);
        assertEquals("role-9", kept.get("role_id"));
        assertEquals("CREATE_ROLE", kept.get("action"));
    }

    @Test
    public void lifecycleSubmitsPlayEventsAndTogglesTheBuoy() throws Exception {
        // After setup the activity is resumed and the buoy shows; pause hides it.
        assertTrue(BuoyClient.isShowing());
        controller.pause();
        assertFalse(BuoyClient.isShowing());
        login();
        List<String> events = PlayersClient.getSubmittedEvents();
        // The newest event after login is a GAMEBEGIN whose text contains the "player_p-" id.
        String begin = events.get(events.size() - 1);
        assertTrue(begin, begin.startsWith("GAMEBEGIN:player_p-"));
        controller.stop();
        String end = last();
        // Stopping ends the same session: the GAMEEND event differs from its GAMEBEGIN only in the
        // prefix.
        assertEquals(begin.replace("GAMEBEGIN", "GAMEEND"), end);
        controller.restart();
        assertTrue(last().startsWith("GAMEBEGIN:"));
        controller.resume();
        assertTrue(BuoyClient.isShowing());
        // destroySDK also submits a GAMEEND.
        sdk.destroySDK(activity);
        assertTrue(last().startsWith("GAMEEND:"));
    }

    /**
     * Throws IndexOutOfBoundsException if no event has been submitted yet.
     */
    private static String last() {
        List<String> events = PlayersClient.getSubmittedEvents();
        return events.get(events.size() - 1);
    }
}
