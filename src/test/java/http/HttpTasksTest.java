/*
 * Tests the request tasks against a MasterServer and a local HttpServer that answers every request
 * with status 500 and counts its hits. They cover the log push and its cookie, failover across a
 * base pool and the base each task remembers, a timeout on a socket that never answers, loading
 * dialogs on cancel, and the three-try limit. The shared callBack records the last answer and
 * counts all answers, so a task that answered twice would show in the count.
 */
package http;

import static example.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.yd.master.stub.MasterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import util.QueryOrderLogTrackInfo;

/** The log push and the request tasks' failover. */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The hit counts are exact: each assertion on them fixes how many requests a task made to the
     * failing server.
     */
    private final AtomicInteger failingHits = new AtomicInteger();
    private MasterServer server;
    private HttpServer failing;
    private String failingBase;

    /** What a task answered: "ok:" + response or "cancel:" + failure, and how many times. */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicInteger answers = new AtomicInteger();
    private final CSMasterHttpCallBack callBack = new CSMasterHttpCallBack() {
        @Override
        public void onResponse(String result) {
            answers.incrementAndGet();
            answer.set("ok:" + result);
        }

        @Override
        public void onCancel(String errText) {
            answers.incrementAndGet();
            answer.set("cancel:" + errText);
        }
    };

    @Before
    public void startServers() throws Exception {
        server = MasterServer.start(false);
        // Port 0 takes any free port; the base is built from the port actually bound.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            failingHits.incrementAndGet();
            // Length -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        failingBase = "http://127.0.0.1:" + failing.getAddress().getPort();
    }

    @After
    public void stopServers() {
        server.stop();
        failing.stop(0);
    }

    @Test
    public void logPushPostsTheRecordAndSendsBackTheCookie() throws Exception {
        HWSharedPreferenceUtil.savePreference(context, "cs_huawei_Log_url", server.base());
        // The pool is copied into a new list, so the tasks do not change HttpUrl.BASE_LOG_URLS.
        ArrayList<String> pool = new ArrayList<>(Arrays.asList(HttpUrl.BASE_LOG_URLS));
        QueryOrderLogTrackInfo.commit(context, "huawei", "first", "补单查询", "player", pool);
        QueryOrderLogTrackInfo.commit(context, "huawei", "second", "补单查询", "player", pool);
        // Both records arrive in commit order with gid "1001"; the second request must carry the
        // session cookie the server set on the first.
        await(() -> server.logs.size() == 2);
        assertEquals("first", server.logs.get(0).get("content"));
        assertEquals("1001", server.logs.get(0).get("gid"));
        assertEquals("player", server.logs.get(1).get("userName"));
        assertTrue(server.logCookies.toString(), server.logCookies.get(1).contains(MasterServer.SESSION_COOKIE + "="));
    }

    @Test
    public void failoverSkipsAFailingBaseAndRemembersTheOneThatAnswered() throws Exception {
        HWSharedPreferenceUtil.savePreference(context, "cs_huawei_base_url", failingBase);
        // The pool lists the failing base first; one hit there, then the server's answer, and the
        // saved base moves to the server.
        YdGameSDKMasterAsyTask.newInstance().doPost(context, "/h5/api/combine_sdk/role/submit.php", new HashMap<>(),
                new ArrayList<>(Arrays.asList(failingBase, server.base())), null, callBack);
        await(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().startsWith("ok:{\"state\":\"1\""));
        assertEquals(1, failingHits.get());
        assertEquals(server.base(), HWSharedPreferenceUtil.getPreference(context, "cs_huawei_base_url", ""));

        answer.set(null);
        // Both pool entries reach the same failing server under different host names; 2 more hits
        // make 3 in all, and the 2 answers mean each task called back once.
        YdGameMainSDKMasterAsyTask.newInstance().doPost(context, "/missing", null,
                new ArrayList<>(Arrays.asList(failingBase, failingBase.replace("127.0.0.1", "localhost"))), null, callBack);
        await(() -> answer.get() != null);
        assertEquals("cancel:请求失败：500", answer.get());
        assertEquals(3, failingHits.get());
        assertEquals(2, answers.get());
    }

    @Test
    public void ipListGetFailsOverToTheNextBase() throws Exception {
        // The server answers with its host:port followed by ";"; the base that answered is saved
        // as the IP list base.
        YdGameSDKGetIPListAsyTask.newInstance().doGet(context, "/ip_lists.txt", new String[]{failingBase, server.base()}, callBack);
        await(() -> answer.get() != null);
        assertEquals("ok:" + server.hostPort() + ";", answer.get());
        assertEquals(server.base(), HWSharedPreferenceUtil.getPreference(context, "cs_gamesdk_base_ip", ""));

        answer.set(null);
        // A failing saved base does not stop the fetch when the pool holds a working one.
        HWSharedPreferenceUtil.savePreference(context, "cs_gamesdk_base_ip", failingBase);
        YdGameSDKGetIPListAsyTask.newInstance().doGet(context, "/ip_lists.txt", new String[]{server.base()}, callBack);
        await(() -> answer.get() != null);
        assertEquals("ok:" + server.hostPort() + ";", answer.get());
    }

    @Test
    public void aBaseThatStallsAfterConnectingTimesOutAndTheNextIsTried() throws Exception {
        // Backlog 1 and no accept: the connection completes but no response ever comes, so the
        // read must time out before the server base is tried.
        try (ServerSocket stalling = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ArrayList<String> pool = new ArrayList<>(Arrays.asList("http://127.0.0.1:" + stalling.getLocalPort(), server.base()));
            YdGameSDKCommitLogAsyTask.newInstance().doPost(context, HttpUrl.COMMIT_LOG, null, pool, null, callBack);
            await(() -> answer.get() != null);
            assertTrue(answer.get(), answer.get().startsWith("ok:{\"state\":\"1\""));
        }
    }

    @Test
    public void cancelledTasksDismissTheirLoadingDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> pool = new ArrayList<>(Arrays.asList(server.base()));
        // Each supplier starts one of the three task classes with a loading text, so each should
        // show a dialog.
        List<Supplier<AsyncTask<Object, Void, String>>> starts = Arrays.asList(() -> {
            YdGameMainSDKMasterAsyTask task = YdGameMainSDKMasterAsyTask.newInstance();
            task.doPost(activity, HttpUrl.COMMIT_LOG, null, pool, "loading", callBack);
            return task;
        }, () -> {
            YdGameSDKMasterAsyTask task = YdGameSDKMasterAsyTask.newInstance();
            task.doPost(activity, HttpUrl.COMMIT_LOG, null, pool, "loading", callBack);
            return task;
        }, () -> {
            YdGameSDKCommitLogAsyTask task = YdGameSDKCommitLogAsyTask.newInstance();
            task.doPost(activity, HttpUrl.COMMIT_LOG, null, pool, "loading", callBack);
            return task;
        });
        for (Supplier<AsyncTask<Object, Void, String>> start : starts) {
            answer.set(null);
            AsyncTask<Object, Void, String> task = start.get();
            // The latest dialog must be the task's loading dialog, showing while the request runs.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Even when cancelled, a task must call back and dismiss its dialog.
            task.cancel(true);
            await(() -> answer.get() != null);
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void noChangeDomainTaskGivesUpAfterThreeTries() throws Exception {
        // A full URL with no pool; after three failed tries the task cancels, so the failing
        // server sees exactly 3 hits.
        YdGameSDKMasterAsyTaskNoChangeDomain.newInstance().doPost(context, failingBase + "/any", null, null, callBack);
        await(() -> answer.get() != null);
        assertEquals("cancel:请求失败：500", answer.get());
        assertEquals(3, failingHits.get());
    }
}
