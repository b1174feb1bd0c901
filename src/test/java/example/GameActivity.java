/*
 * The activity the tests drive, which hands each lifecycle callback, plus onNewIntent and
 * onActivityResult, to the YdMasterSDK singleton after calling super. Because of that the SDK sees
 * events in Activity order, and sign-in and cashier results reach it. useMasterServer must run
 * before the activity is created, since onCreate starts the SDK, which reads the saved bases.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yd.lib.csmaster.sdk.YdMasterSDK;

import http.HWSharedPreferenceUtil;

/**
 * The example game's activity: the host that starts the SDK and forwards its lifecycle and
 * activity results to it.
 */
public class GameActivity extends Activity {

    /** Points the SDK's saved bases (IP list, log, master server) at the given server. */
    public static void useMasterServer(Context context, String base) {
        // All three saved bases get the same server base.
        HWSharedPreferenceUtil.savePreference(context, "cs_gamesdk_base_ip", base);
        HWSharedPreferenceUtil.savePreference(context, "cs_huawei_Log_url", base);
        HWSharedPreferenceUtil.savePreference(context, "cs_huawei_base_url", base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to the SDK before its onCreate is called.
        YdMasterSDK.getInstance().initGameActivity(this);
        YdMasterSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YdMasterSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YdMasterSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YdMasterSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YdMasterSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YdMasterSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YdMasterSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YdMasterSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is how results fed in with receiveResult, such as the sign-in answer
        // under request 3000, reach the SDK.
        YdMasterSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
