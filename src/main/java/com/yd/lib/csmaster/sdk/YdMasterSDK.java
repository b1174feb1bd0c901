/*
 * Connects a game to Huawei Mobile Services through the CSMasterBaseSDK hooks, covering app init
 * with anti-addiction handling, Huawei ID login, in-app purchases, rewarded-ad payments, update
 * checks and player session events. Login runs as a chain: a sign-in intent, then
 * handleSignInResult, then currentPlayerInfo, which passes signed player fields to the host's
 * onGotUserInfo and keeps the returned userName and token. A purchase starts with a host order
 * from onGotOrderInfo and then a Huawei purchase intent. onActivityResult routes the outcome by
 * request code: 3000 for login, 6666 for a purchase and 8888 for a resolved purchase error. A
 * successful purchase, or one found later by queryPurchases, goes through doMain, which checks it
 * against the configured payPublicKey, posts it to the delivery servers and consumes it only after
 * the server confirms. initGameActivity has to run first, because it loads the log and delivery
 * address lists and starts init, which login and payment depend on.
 */
package com.yd.lib.csmaster.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.yd.master.api.CSMasterBaseSDK;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterAdOrderInfo;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotAdPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.http.CSMasterAdNotifyTask;
import com.yd.master.utils.CSMasterUtil;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.LogUtil;
import com.yd.master.utils.NetworkUtil;

import http.CSMasterHttpCallBack;
import http.HWSharedPreferenceUtil;
import http.HttpUrl;
import http.YdGameMainSDKMasterAsyTask;
import http.YdGameSDKGetIPListAsyTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.CipherUtil;
import util.QueryOrderLogTrackInfo;
import util.QueryPurchasesUtils;
import util.RunnableCallback;

/**
 * Fields such as mActivity, configInfo, loginCallBack, payCallBack, quitCallBack and startTime are
 * not declared here, so they come from CSMasterBaseSDK; most methods below read them and assume
 * they are already set.
 */
public class YdMasterSDK extends CSMasterBaseSDK {
    /**
     * Created lazily by getInstance and then reused. The public constructor does not register
     * itself here, so an instance built with new is a separate object with its own state.
     */
    private static YdMasterSDK masterSDk;
    /**
     * Returned by getChannelName. It goes out as the channel value on every host order, log record
     * and ad notify request.
     */
    private final String CHANNEL_NAME = "huawei";

    /**
     * Serves as the log tag for the ad flow and is passed as tagType to the two ad notify helpers.
     */
    private String TAG_AD = "hw_ad";//华为广告配置

    /**
     * Holds the host order from the most recent non-ad payment. Together with masterCpPayInfo it
     * lets onActivityResult relaunch the purchase after a request-code 8888 resolution returns 0.
     */
    private CSMasterGotPayInfo masterGotPayInfo;
    /**
     * Set by channelLogin, or built on demand by logout if no login has set it yet, so signOut
     * always has a service to call.
     */
    private HuaweiIdAuthService service;//华为登录
    /**
     * Set by channelPay for both ad and non-ad payments. The parameter of the same name in
     * doPayBySDK shadows this field inside that method.
     */
    private CSMasterCpPayInfo masterCpPayInfo;
    /**
     * Becomes true only in the init success listener. While it is false, login defers sign-in and
     * calls initSdk again.
     */
    private boolean inited = false;
    /**
     * A one-shot request to start Huawei sign-in after the next successful init. login sets it,
     * and so does a getGamePlayer failure with status 7400 or 7018.
     */
    private boolean loginAfterInit = false;//初始化成功后再登录
    /**
     * Holds the Huawei player id from getGamePlayer. beginGame and endGame do nothing while it is
     * empty.
     */
    private String channelUid;
    private PlayersClient playersClient;
    /**
     * Holds the transactionId echoed back by the GAMEBEGIN event. endGame needs it to report
     * GAMEEND.
     */
    private String sessionId;

    /**
     * Set to 28 only for certain status codes in the player extra-info failure path of
     * currentPlayerInfo.
     */
    private int age;
    private ProgressDialog progressDialog;

    /**
     * Passed as the interval argument to QueryPurchasesUtils.timerPollingQuery for re-querying
     * owned purchases.
     */
    private final long times = 10000;
    /**
     * Stays empty until the host login returns. It is attached to every purchase log record and
     * appended to the msgType of redelivered orders.
     */
    private String userName = "";
    /**
     * Holds the host token from login, also stored under the huawei_token preference. doMain falls
     * back to the stored copy when this field is empty, for example when a redelivery happens
     * before login in a fresh process.
     */
    private String token;

    /**
     * Filled from HttpUrl.BASE_LOG_URLS by initGameActivity and passed to every
     * QueryOrderLogTrackInfo.commit call. Each further initGameActivity call appends the same
     * addresses again.
     */
    public ArrayList<String> arrayLogUrlList = new ArrayList<String>();//日志上报地址列表
    /**
     * Filled asynchronously by getIPList and handed to the delivery POST in doMain. A delivery
     * that starts before the IP list request finishes sees only the entries added so far.
     */
    public ArrayList<String> arrayConfirmDeliveryUrlList = new ArrayList<String>();//通知发货地址列表


    public YdMasterSDK() {
    }

    /**
     * Uses double-checked locking. The class lock is taken only while the instance is still null,
     * and the second null check stops two threads that both passed the first check from each
     * creating an instance.
     */
    public static YdMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (YdMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new YdMasterSDK();
                }
            }
        }
        return masterSDk;
    }

    // 初始化
    public void initSdk() {

        // Starts Huawei app services with the default game auth parameters. The anti-addiction
        // callback passed in can end the process, and completion is reported through the success
        // and failure listeners below.
        AccountAuthParams hwidParam = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(mActivity);
        Task<Void> task = appsClient.init(new AppParams(hwidParam, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // onExit is delivered by the Huawei client, and the dialog is built and shown
                // inside runOnUiThread so that it runs on the activity's UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //弹框提示防沉迷限制，确认后退出游戏
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                        dialog.setTitle("游戏温馨提示");
                        dialog.setMessage("根据健康系统限制，由于你是未成年玩家，仅可在周五、周六、周日和法定节假日每日20时至21时玩游戏，请注意休息。");
                        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The only button ends the process right away, so neither the host
                                // nor the base class gets any callback for this exit.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                        // Because the dialog is not cancelable, back or an outside tap cannot
                        // dismiss it, and the player can only continue by pressing the button that
                        // exits.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }
        }));
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                // successfully init the AppsClient
                inited = true;
                Log.e("tag", "init onSuccess------------");
                // The flag is cleared before channelLogin runs, so a later init success, such as
                // one from a retry, does not open the sign-in screen a second time.
                if (loginAfterInit) {
                    loginAfterInit = false;
                    channelLogin();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // fail to init the AppsClient
                Log.e("tag", "init onFailure------------" + e.toString());

                // Only ApiException status codes are acted on. Any other failure is just logged,
                // inited stays false, and the next login call tries initSdk again.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();

                    Log.e("tag", "init statusCode------------" + statusCode);
                    // Status 7401 ends the process with no dialog and no callback to the host.
                    if (7401 == statusCode) {
                        // 退出游戏
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    //失败时重新初始化
                    if (907135003 == statusCode) {
                        // Calls initSdk again right away with no delay, and that call registers
                        // fresh listeners. Each further failure with 907135003 therefore starts
                        // another attempt.
                        YdMasterSDK.this.initSdk();
                    }

                }
            }
        });
    }

    public void signIn() {
        // Tries a silent sign-in first. On success, player info is loaded with a null auth id. On
        // an ApiException, the interactive sign-in screen opens under request code 3000, whose
        // result reaches handleSignInResult through onActivityResult.
        Task<AuthAccount> task = AccountAuthManager.getService(mActivity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // 自动登录
                currentPlayerInfo(null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // 拉起登录授权界面
                    Intent intent = AccountAuthManager.getService(mActivity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).getSignInIntent();
                    mActivity.startActivityForResult(intent, 3000);
                }
            }
        });
    }


    @Override
    public void initGameActivity(Activity activity) {
        // super runs first, before anything here uses mActivity.
        super.initGameActivity(activity);

        // The log addresses are loaded before any other step so that later
        // QueryOrderLogTrackInfo.commit calls, including those from redelivery, have addresses to
        // send to.
        arrayLogUrlList.addAll(Arrays.asList(HttpUrl.BASE_LOG_URLS));//导入日志上报地址
        getIPList();

        // Init starts here, so a login that arrives early usually finds inited true or defers
        // itself through loginAfterInit.
        initSdk();


        //定时器轮询拉取未消耗订单补单
        QueryPurchasesUtils.timerPollingQuery(new RunnableCallback() {
            @Override
            public void run() {
                queryPurchases(QueryOrderLogTrackInfo.ORDER_INIT_QUERY);
            }
        }, times);

        // 检查更新
        final AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);

        client.checkAppUpdate(mActivity, new CheckUpdateCallBack() {
            // 返回当前检查更新的状态
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // 获取查询的更新信息
                    int status = intent.getIntExtra("status", -12345);
                    int failcause = intent.getIntExtra("failcause", -12345);
                    String failReason = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // The default update dialog appears only when the info extra is an
                    // ApkUpgradeInfo. A null info or a different type shows nothing.
                    if (info instanceof ApkUpgradeInfo) {
                        // 使用默认UI弹框提醒用户有更新，进入应用市场更新
                        final AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
                        client.showUpdateDialog(mActivity, (ApkUpgradeInfo) info, false);
                        Log.i("TAG", "checkUpdatePop success");
                    }
                }
            }

            // Market and store errors, and the install info event, are ignored, so the game
            // continues with no update prompt.
            @Override
            public void onMarketStoreError(int responseCode) {
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }
        });

    }

    /**
     * 获取IP列表
     */
    private void getIPList() {

        YdGameSDKGetIPListAsyTask.newInstance().doGet(mActivity, "/ip_lists.txt", HttpUrl.BASE_IPS, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                //请求成功
                Log.e("tag", "成功返回：" + s);
                if (!TextUtils.isEmpty(s)) {
                    String[] ips = s.split(";");
                    for (int i = 0; i < ips.length; i++) {
                        arrayConfirmDeliveryUrlList.add("http://" + ips[i]);
                    }
                }
                // Inserting at index 0 puts the fixed endpoint ahead of all fetched hosts in the
                // list given to doPost in doMain.
                arrayConfirmDeliveryUrlList.add(0, "https://api-pay.example");

            }

            @Override
            public void onCancel(String s) {
                // When the request is cancelled, the list holds only the fixed endpoint, added at
                // the end.
                arrayConfirmDeliveryUrlList.add("https://api-pay.example");
            }
        });


    }

    /**
     * Redelivery path. It lists owned purchases with price type 0, which is the consumable type in
     * Huawei IAP, and sends each through deliverProduct. Purchases that are already consumed are
     * not returned, so only undelivered or unconsumed ones come back. msgType records why the
     * query ran.
     */
    private void queryPurchases(final String msgType) {

        Log.e("tag", "补单机制查询");
        QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "补单查询", msgType, userName, arrayLogUrlList);
        OwnedPurchasesReq request = new OwnedPurchasesReq();
        request.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(request);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                try {
                    // A null result or a null data list is only logged, and no delivery is
                    // attempted.
                    if (result != null && result.getInAppPurchaseDataList() != null) {

                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            // The data list and the signature list are paired by index. If the
                            // signature list is shorter, the get throws, and the catch below logs
                            // it and skips the remaining items.
                            String inAppSignature = result.getInAppSignature().get(i);
                            QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "inAppPurchaseData:" + inAppPurchaseData, msgType, userName, arrayLogUrlList);
                            Log.e("tag", "存在未消耗订单,发货");
                            // The reason is combined with the user, so ORDER_INIT_QUERY with
                            // userName u becomes ORDER_INIT_QUERY,username=u in the delivery log
                            // records.
                            deliverProduct(inAppPurchaseData, inAppSignature, msgType + ",username=" + userName);

                        }
                    } else {
                        QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "补单查询result为空", msgType, userName, arrayLogUrlList);
                    }
                } catch (Exception e) {
                    QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "补单查询异常：" + e.toString(), msgType, userName, arrayLogUrlList);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if ((e instanceof IapApiException)) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
                // Any failure, whether an IapApiException or something else, is only logged with
                // the reason. The timer or the next purchase result triggers another attempt.
                QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "补单查询异常：" + e.toString(), msgType, userName, arrayLogUrlList);
            }
        });
    }

    public void querySubscription() {
        OwnedPurchasesReq request = new OwnedPurchasesReq();
        // Price type 2 lists subscriptions. Each entry is parsed and its validity is read with
        // isSubValid, but the result is not passed on to anything.
        request.setPriceType(2);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(request);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        // The try sits inside the loop, so one entry with malformed JSON is
                        // skipped while the remaining entries are still parsed.
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            inAppPurchaseDataBean.getPurchaseState();
                            // To check the subscription, call the isSubValid method. If true is returned, the subscription is valid. Otherwise, the subscription is not valid.
                            boolean isSubValid = inAppPurchaseDataBean.isSubValid();
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if ((e instanceof IapApiException)) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // super.login runs before the Huawei flow. Each call made before init succeeds calls
        // initSdk again, and every one of those calls leaves loginAfterInit set for the first init
        // that succeeds.
        super.login(context, callBack);
        if (inited) {  //初始化成功才调用登录
            channelLogin();
        } else {
            loginAfterInit = true;
            initSdk();
        }
    }

    private void channelLogin() {
        // Builds a fresh Huawei ID service each time and keeps it in service so that logout can
        // sign out of the same service. The sign-in result returns through onActivityResult with
        // request code 3000.
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        service = HuaweiIdAuthManager.getService(mActivity, authParams);
        mActivity.startActivityForResult(service.getSignInIntent(), 3000);
    }


    @Override
    public void doPayBySDK(Context context, final CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> callBack) {
        super.doPayBySDK(context, masterCpPayInfo, callBack);
        // Only when timeOut(startTime) returns true does the payment go ahead. Otherwise the
        // request is just logged, and the host's pay callback is never called for it.
        if (timeOut(startTime)) {
            super.doPayBySDK(context, masterCpPayInfo, callBack);
            channelPay(masterCpPayInfo);
        } else {
            Log.e("tag", "支付操作频繁");
        }
    }

    private void channelPay(final CSMasterCpPayInfo masterCpPayInfo) {
        // The request is kept so that a request-code 8888 resolution in onActivityResult can
        // relaunch the same purchase.
        this.masterCpPayInfo = masterCpPayInfo;
        Map<String, Object> paymap = new HashMap<>();
        boolean watchAd = false;
        //终端id 判断 类型--如果是广告类就调用广告观看接口
        if (null != masterCpPayInfo.getTerminalId() && masterCpPayInfo.getTerminalId().equals("ad")) {
            watchAd = true;
        }
        //判断渠道广告是否开启
        boolean hwAdOpen = false;
        // Only the exact string true turns the ad switch on, so a config value of TRUE or an empty
        // string leaves hwAdOpen false.
        if (configInfo.getSdkConfigMap().get("YD_HWAd_Open") != null &&
                configInfo.getSdkConfigMap().get("YD_HWAd_Open").equals("true")) {
            hwAdOpen = true;
        }
        Log.e("hw_ad ", " hwAdOpen:" + hwAdOpen + " watchAd:" + watchAd);
        if (watchAd) {
            //获取配置广告id
            String hwShowID = (String) configInfo.getSdkConfigMap().get("YD_HWAd_ShowID");
            doWatchAdVideo(mActivity, hwAdOpen, hwShowID, userName, masterCpPayInfo);
        } else {
            // paymap is empty here. The host creates the order, and its order id later becomes the
            // developer payload that doMain sends back as order_id.
            onGotOrderInfo(mActivity, getChannelName(), masterCpPayInfo, paymap, new CSMasterCallBack<CSMasterGotPayInfo>() {
                @Override
                public void onSuccess(CSMasterGotPayInfo csMasterGotPayInfo) {
                    masterGotPayInfo = csMasterGotPayInfo;

                    // The non-ad path uses the product-id based purchase request, so the price
                    // comes from the product configured on the Huawei side.
                    jumpHuaweiPayOfPMS(masterCpPayInfo, csMasterGotPayInfo);
                }

                @Override
                public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                    // The host's error detail is replaced by a fixed code and message before it is
                    // reported to the game.
                    payCallBack.onFailed(new CSMasterErrorInfo(-100204, "生成订单失败"));
                }
            });
        }
    }

    //播放开启视频广告
    //渠道广告是否开启 ，广告id 参考配置，cp玩家信息，上报需要的
    private void doWatchAdVideo(final Context context, boolean channelAdIsOpen, final String adId, final String userId, final CSMasterCpPayInfo masterCpPayInfo) {

        // Two preconditions: the ad switch must be on and an ad id must be configured. If either
        // fails, the game gets -100201 without any order being created.
        if (!channelAdIsOpen) {
            Toast.makeText(mActivity, "未开启广告观看配置", Toast.LENGTH_LONG).show();
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Log.e(TAG_AD, "视频广告参数未配置完整");
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            return;
        }
        // Each order field is built with string concatenation, so a null value is sent as the text
        // null rather than left empty.
        String game_id = ConfigUtil.getAppgameAppId(context);
        final CSMasterAdOrderInfo adOrderInfo = new CSMasterAdOrderInfo();
        adOrderInfo.setUsername("" + masterCpPayInfo.getCpUserInfo().getUserName());
        adOrderInfo.setMoney("" + masterCpPayInfo.getAmount());
        adOrderInfo.setProductId("" + masterCpPayInfo.getProductId());
        adOrderInfo.setExtra_info("" + masterCpPayInfo.getExtraData());
        adOrderInfo.set_server_id("" + masterCpPayInfo.getZoneId());
        adOrderInfo.set_server_name("" + masterCpPayInfo.getZoneName());
        adOrderInfo.setRole_id("" + masterCpPayInfo.getCpUserInfo().getRoleId());
        // The ad channel code is fixed to huawei4, separate from getChannelName, which is sent as
        // channel_code.
        adOrderInfo.setAd_channel("huawei4");
        adOrderInfo.setChannel_code("" + getChannelName());
        adOrderInfo.setGame_id("" + game_id);
        Log.e(TAG_AD + "pay", "huawei4 ad params:" + adOrderInfo.toString());
        //生成广告订单
        onGotOrderInfoOfAdPay(context, adOrderInfo, new CSMasterCallBack<CSMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(final CSMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e(TAG_AD + "  ad requset onSuccess", "" + csMasterGotAdPayInfo.toString());

                // The host ad order id is passed to the reward ad as its extra data, which ties
                // the view to this order.
                String extraData = csMasterGotAdPayInfo.getOrder_id();
                // A jump_ad value of "1" from the server skips playback and reports the ad as
                // finished right away. For example, at currentTimeMillis 1000000, ad_Complete is
                // 1000 plus 5, giving the text 1005.
                if (csMasterGotAdPayInfo.getJump_ad() != null && csMasterGotAdPayInfo.getJump_ad().equals("1")) {
                    //跳过广告，直接上报
                    Map<String, Object> map = new HashMap<>();
                    map.put("ad_Start", CSMasterUtil.getCurrentTimeStamp());
                    map.put("ad_Complete", (System.currentTimeMillis() / 1000 + 5) + "");
                    map.put("ad_jump", csMasterGotAdPayInfo.getJump_ad());
                    //通知服务器发货
                    adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                } else {
                    //初始化广告
                    HWRewardVideoAdUtils.initRewardAd(mActivity, adId, userId, extraData, new HWRewardVideoAdUtils.IRewardVideoAdCallback() {
                        @Override
                        public void appRewardVideoAd(boolean isFinish, int callBackType, Map<String, Object> map) {
                            Log.e(TAG_AD + " ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + callBackType);
                            // 100：广告观看完成
                            if (callBackType == 100) {
                                Log.e(TAG_AD + " ", " 玩家观看视频完成 开发发放奖励__");
                                //通知服务器发货
                                adFinishNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                            } else {
                                LogUtil.e(TAG_AD + "播放失败---" + csMasterGotAdPayInfo.toString());
                                if (payCallBack != null) {
                                    //上报
                                    adIncompleteNotifyServer(masterCpPayInfo, csMasterGotAdPayInfo, TAG_AD, map);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(TAG_AD + " ad requset onFailed", masterErrorInfo.toString());
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                // Clearing the callback after the failure is reported means any later result for
                // this payment cannot call the game a second time.
                payCallBack = null;
            }
        });

    }

    //广告完成上报
    private void adFinishNotifyServer(final CSMasterCpPayInfo masterCpPayInfo, final CSMasterGotAdPayInfo csMasterGotAdPayInfo, final String tagType, Map<String, Object> map) {
        //通知服务器发货
        CSMasterAdNotifyTask.newInstance(mActivity).doRequest(mActivity, csMasterGotAdPayInfo.getOrder_id(), csMasterGotAdPayInfo.getOrder_token(), "", getChannelName(), map, new CSMasterCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //回调给游戏方
                LogUtil.e(tagType + " ", " 玩家观看视频完成通知服务器发货 成功");
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", "");
                bundle.putString("terminalId", "" + masterCpPayInfo.getTerminalId());
                bundle.putString("extraData", "" + masterCpPayInfo.getExtraData());
                if (payCallBack != null) {
                    payCallBack.onSuccess(bundle);
                }
                // Clearing payCallBack after either outcome means each payment request reaches the
                // game's callback at most once on this path.
                payCallBack = null;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(tagType + " ", " 玩家观看视频完成通知服务器发货 失败");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }


    //播放失败上报
    private void adIncompleteNotifyServer(final CSMasterCpPayInfo masterCpPayInfo, final CSMasterGotAdPayInfo csMasterGotAdPayInfo, final String tagType, Map<String, Object> map) {
        // Reports a view that did not complete to the same notify endpoint. Whether the report
        // succeeds or fails, the game receives -100201.
        CSMasterAdNotifyTask.newInstance(mActivity).doRequest(mActivity, csMasterGotAdPayInfo.getOrder_id(), csMasterGotAdPayInfo.getOrder_token(), "", getChannelName(), map, new CSMasterCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e(tagType + " 播放失败---上报成功");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e(tagType + " 播放失败---上报失败");
                if (payCallBack != null) {
                    payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }

    /***
     *************************************************************************支付********************************************************************
     */


    /**
     * 跳转华为收银台UI界面
     *
     * @param masterCpPayInfo
     * @param csMasterGotPayInfo
     */
    private void jumpHuaweiPayUI(final CSMasterCpPayInfo masterCpPayInfo, final CSMasterGotPayInfo csMasterGotPayInfo) {
        // Builds a purchase where the price is set by the client. The amount must be an integer
        // string, so "6" becomes 6.00, while "6.5" throws NumberFormatException, which is not
        // caught here.
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        // The host order id travels as the developer payload and comes back inside the purchase
        // data, where doMain reads it as order_id.
        req.setDeveloperPayload(csMasterGotPayInfo.getOrderId());
        req.setPriceType(0);
        req.setSdkChannel("1");
        req.setProductName(masterCpPayInfo.getProductName());

        req.setAmount(Integer.parseInt(masterCpPayInfo.getAmount()) + ".00");
        req.setProductId(masterCpPayInfo.getProductId());
        req.setServiceCatalog("X6");
        req.setCountry("CN");

        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                String data = result.getPaymentData();
                String signature = result.getPaymentSignature();
                Log.e("tag", "支付信息：" + data + ",支付签名：" + signature);
                // The payment data is checked against payPublicKey before the checkout opens. On a
                // mismatch the event is only logged, and the game gets no callback.
                if (CipherUtil.doCheck(data, signature, (String) configInfo.getSdkConfigMap().get("payPublicKey"))) {
                    Status status = result.getStatus();
                    Log.e("tag", "支付验签通过:" + status.toString());
                    if (status.hasResolution()) {
                        try {
                            // Request code 6666 sends the checkout result to the purchase branch
                            // of onActivityResult.
                            status.startResolutionForResult(mActivity, 6666);
                        } catch (IntentSender.SendIntentException exp) {
                            QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "验签通过", "拉起收银台异常:" + exp.toString(), userName, arrayLogUrlList);
                        }
                    }
                } else {
                    Log.e("tag", "支付验签不通过");
                    QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "验签不通过", "拉起收银台", userName, arrayLogUrlList);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if ((e instanceof IapApiException)) {
                    IapApiException exception = (IapApiException) e;
                    // 支付失败回调
                    int returnCode = exception.getStatusCode();
                    switch (returnCode) {
                        // For codes 60050 and 60055, the error's resolution screen opens under
                        // 8888. A return code of 0 from it makes onActivityResult relaunch the
                        // purchase through jumpHuaweiPayOfPMS.
                        case 60050:
                        case 60055:
                            Status status = exception.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(mActivity, 8888);
                                } catch (IntentSender.SendIntentException e1) {
                                }
                            }
                            break;
                        case 60051:
                            // 已拥有该商品，查询未消耗订单补单
                            queryPurchases(QueryOrderLogTrackInfo.ORDER_PRODUCT_OWNED);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }


    /**
     * 接入PMS（商品管理后台配置）
     *
     * @param masterCpPayInfo
     * @param csMasterGotPayInfo
     */
    private void jumpHuaweiPayOfPMS(final CSMasterCpPayInfo masterCpPayInfo, final CSMasterGotPayInfo csMasterGotPayInfo) {
        // Launches a purchase by product id with price type 0. Unlike jumpHuaweiPayUI, the payment
        // data is not checked against the key before the checkout opens.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(masterCpPayInfo.getProductId());
        req.setPriceType(0);
        //开发者调用获取订单信息接口生成订单信息，生成的订单号，要求每次调购买时，订单号都是唯一的（必填）
        req.setDeveloperPayload(csMasterGotPayInfo.getOrderId());

        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                String data = result.getPaymentData();
                String signature = result.getPaymentSignature();
                Log.e("tag", "支付信息：" + data + ",支付签名：" + signature);
                Status status = result.getStatus();
                Log.e("tag", "正在拉起 华为支付界面:" + status.toString());
                // When the status has no resolution, nothing is shown and the game's pay callback
                // is not called.
                if (status.hasResolution()) { //拉起华为支付界面
                    try {
                        status.startResolutionForResult(mActivity, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                        QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "验签通过", "拉起收银台异常:" + exp.toString(), userName, arrayLogUrlList);
                    }
                } else { //无法拉起支付界面
                    Log.e("HWPay", "拉起华为支付失败");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if ((e instanceof IapApiException)) {
                    IapApiException exception = (IapApiException) e;
                    // 支付失败回调
                    int returnCode = exception.getStatusCode();
                    Log.e("HWPay", "拉起华为支付失败 returnCode:" + returnCode + " msg:" + exception.toString());
                    // Handles the same codes the same way as jumpHuaweiPayUI: resolvable errors go
                    // through 8888, and an already-owned product triggers redelivery.
                    switch (returnCode) {
                        case 60050:
                        case 60055:
                            Status status = exception.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(mActivity, 8888);
                                } catch (IntentSender.SendIntentException e1) {
                                }
                            }
                            break;
                        case 60051:
                            // 已拥有该商品，查询未消耗订单补单
                            queryPurchases(QueryOrderLogTrackInfo.ORDER_PRODUCT_OWNED);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /***
     *************************************************************************用户输入********************************************************************
     */


    @Override
    public void submitUserInfo(Context context, CSMasterGameAction userRoleAction, CSMasterPlatformSubUserInfo info) {
        super.submitUserInfo(context, userRoleAction, info);
    }


    /***
     *************************************************************************SDK界面********************************************************************
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;

    @Override
    public void setFloatViewSwitchAccountListener(Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        this.switchCallBack = callBack;
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Returns false. quit below only stores the callback and shows no screen of its own.
        return false;
    }

    @Override
    public void quit(Context context, CSMasterQuitCallBack callBack) {
        LogUtil.i("==========quit==========");
        // The callback is kept in the inherited quitCallBack field and is not called here.
        quitCallBack = callBack;
    }

    @Override
    public void logout(Context context, final CSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // 退出华为登录
        if (service == null) {
            // If login never ran channelLogin, a service is built here with the same game
            // parameters so that signOut has one to call.
            service = HuaweiIdAuthManager.getService(mActivity, new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams());
        }
        Task<Void> signOutTask = service.signOut();
        // The listener runs on completion, so the game is told logout succeeded whether sign-out
        // succeeded or failed.
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.i("TAG", "signOut complete");
                callBack.onSuccess("注销成功");
            }
        });

    }


    /***
     ********************************************************************生命周期****************************************
     */

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        // The Huawei floating buoy is hidden while the activity is paused and shown again on
        // resume.
        Games.getBuoyClient(mActivity).hideFloatWindow();
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        Games.getBuoyClient(mActivity).showFloatWindow();
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        // onStop sends GAMEEND and onStart sends GAMEBEGIN, so each foreground session is reported
        // once the player id is known.
        endGame();
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        beginGame();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);

        // Every activity result is logged and reported, including ones that belong to other
        // request codes.
        Log.e("onActivityResult", "resultCode:" + resultCode + " resultCode:" + resultCode + " data" + data);

        QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "支付onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode, "支付所有回调", userName, arrayLogUrlList);

        if (requestCode == 6666) {
            // With no result data, nothing is queried. The timer's next owned-purchase query is
            // what can still deliver the purchase.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            // Each return code other than 0 runs an owned-purchase query with its own reason, so a
            // purchase that did complete is still delivered and consumed. Code 0 delivers directly
            // from the returned data and signature.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "支付onActivityResult:purchaseResultInfo.getReturnCode()=" + purchaseResultInfo.getReturnCode(), "支付回调", userName, arrayLogUrlList);

            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    queryPurchases(QueryOrderLogTrackInfo.ORDER_STATE_CANCEL);
                    // 用户取消
                    break;
                case -1:
                    queryPurchases(QueryOrderLogTrackInfo.ORDER_STATE_FAILED);
                    //用户支付失败
                    break;
                case 60051:
                    queryPurchases(QueryOrderLogTrackInfo.ORDER_PRODUCT_OWNED);
                    //已经拥有该商品，不允许重复购买
                    break;
                case 0:
                    //用户支付成功
                    Log.e("tag", "支付成功回调ORDER_STATE_SUCCESS");
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    deliverProduct(inAppPurchaseData, inAppPurchaseDataSignature, QueryOrderLogTrackInfo.ORDER_STATE_SUCCESS);
                    break;
                // Return code 1 also triggers an owned-purchase query, logged under
                // ORDER_STATE_DEFAULT_CODE.
                case 1:
                    queryPurchases(QueryOrderLogTrackInfo.ORDER_STATE_DEFAULT_CODE);
                    break;
                // Any other return code does nothing here. An owned item is then left for the
                // timer's query.
                default:
                    break;
            }
        } else if (requestCode == 8888) {
            // After the 8888 resolution, a return code of 0 relaunches the purchase only if a
            // previous non-ad payment stored both the request and the host order.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            // 处理华为IAP APK返回值
            if (returnCode == 0 && masterCpPayInfo != null && masterGotPayInfo != null) {
                jumpHuaweiPayOfPMS(masterCpPayInfo, masterGotPayInfo);
            }
        } else if (3000 == requestCode) {
            //华为登录
            handleSignInResult(data);
        } else {
            Log.e("TAG", "unknown requestCode in onActivityResult");
        }
    }


    private void deliverProduct(String inAppPurchaseDataStr, String inAppPurchaseDataSignature, String msgType) {
        // Both the direct payment result and the redelivery from queryPurchases go through this
        // single path to doMain.
        doMain(inAppPurchaseDataStr, inAppPurchaseDataSignature, msgType);
    }

    private void doMain(final String inAppPurchaseDataStr, final String inAppPurchaseDataSignature, final String msgType) {

        // A purchase is posted only if its signature matches payPublicKey and its purchase state
        // is 0. Anything else is logged or skipped, and the purchase stays owned so a later query
        // sees it again.
        if (CipherUtil.doCheck(inAppPurchaseDataStr, inAppPurchaseDataSignature, (String) configInfo.getSdkConfigMap().get("payPublicKey"))) {
            try {
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
                // 校验支付数据是否成功 购买成功
                if (inAppPurchaseDataBean.getPurchaseState() == 0) {
                    Log.e("tag", "域名重复订单请求：" + HttpUrl.ORDER_ID + "，华为订单号：" + inAppPurchaseDataBean.getOrderID());
                    final String hwOrederId = inAppPurchaseDataBean.getOrderID();

                    Log.e("tag", "历史订单：" + HttpUrl.ORDER_ID);
                    Log.e("tag", "域名消耗订单：" + hwOrederId);

                    // HttpUrl.ORDER_ID is a comma-joined string of order ids already sent, which
                    // stops repeat posts from the timer and from the result handler. The check
                    // uses contains, so an id that appears inside another stored id also counts as
                    // already sent.
                    if (HttpUrl.ORDER_ID == null || !HttpUrl.ORDER_ID.contains(hwOrederId)) {
                        // New ids are added at the front. Starting from null and adding A gives
                        // A,null, and adding B then gives B,A,null.
                        HttpUrl.ORDER_ID = hwOrederId + "," + HttpUrl.ORDER_ID;

                        if (HttpUrl.ORDER_ID.length() > 1000) {
                            // Cutting the string to 1000 characters drops the oldest ids from the
                            // end. Those orders can then be posted again if a query still returns
                            // them.
                            HttpUrl.ORDER_ID = HttpUrl.ORDER_ID.substring(0, 1000);
                        }

                        final String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();

                        String productId = inAppPurchaseDataBean.getProductId();
                        final String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();

                        Map<String, Object> params = new HashMap();
                        // order_id is the host order id returned as the developer payload, and
                        // hw_order_id is Huawei's own order number.
                        params.put("order_id", developerPayload);
                        params.put("hw_order_id", inAppPurchaseDataBean.getOrderID());//华为生成的订单号
                        params.put("money", inAppPurchaseDataBean.getPrice());
                        params.put("game_id", ConfigUtil.getAppgameAppId(mActivity));
                        // The signature string is sent Base64-encoded, and the raw purchase JSON
                        // is sent alongside it as hw_source.
                        params.put("hw_sign", Base64.encodeToString(inAppPurchaseDataSignature.getBytes(), Base64.DEFAULT));
                        params.put("hw_source", inAppPurchaseDataStr);
                        params.put("sandbox", "0");
                        // The live token is preferred. The stored huawei_token covers redelivery
                        // that runs before login in a new process, and the value is empty if
                        // neither exists.
                        params.put("access_token", TextUtils.isEmpty(token) ? HWSharedPreferenceUtil.getPreference(mActivity, "huawei_token", "") : token);

                        // Posts to HttpUrl.CALLBACK_URL using the delivery host list that
                        // getIPList built.
                        YdGameMainSDKMasterAsyTask.newInstance().doPost(mActivity, HttpUrl.CALLBACK_URL, params, arrayConfirmDeliveryUrlList, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String s) {
                                Log.e("tag", "fuck response:" + s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String state = jsonObject.optString("state");
                                    // Only a state of "1" counts as delivered, and only then is
                                    // the purchase consumed. Until that happens Huawei keeps
                                    // listing it as owned, so queryPurchases can offer it again.
                                    if ("1".equals(state)) {
                                        //请求发货接口结束，开始进行消耗
                                        paySuccessToNotifyHW(purchaseToken, msgType);
                                    } else {

                                        //请求失败作废滑动窗口订单集合中的
                                        HttpUrl.ORDER_ID = HttpUrl.ORDER_ID.replaceAll((String) params.get("hw_order_id"), "");
                                        QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "请求发货接口返回失败状态码：" + jsonObject.optString("state"), msgType, userName, arrayLogUrlList);

                                    }

                                } catch (Exception e) {

                                    //请求失败作废滑动窗口订单集合中的
                                    HttpUrl.ORDER_ID = HttpUrl.ORDER_ID.replaceAll((String) params.get("hw_order_id"), "");
                                    QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), e.toString(), msgType, userName, arrayLogUrlList);
                                    Log.e("tag", "支付异常：" + e.toString());

                                }
                            }

                            // A cancelled request is handled like a server rejection: the id is
                            // removed and the reason is logged.
                            @Override
                            public void onCancel(String s) {
                                //请求失败作废滑动窗口订单集合中的
                                HttpUrl.ORDER_ID = HttpUrl.ORDER_ID.replaceAll((String) params.get("hw_order_id"), "");
                                QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "第一次请求异常：" + s, msgType, userName, arrayLogUrlList);
                            }
                        });
                    }

                }
            } catch (Exception e) {
                Log.e("TAG", "delivery:" + e.getMessage());
                QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "验签通过", "发货接口异常：" + e.toString(), userName, arrayLogUrlList);
            }
        } else {
            QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "验签不通过", "发货接口", userName, arrayLogUrlList);
        }

    }


    //请求成功消耗
    private void paySuccessToNotifyHW(String purchaseToken, final String msgType) {
        Log.e("tag", "进入消耗");
        // Consuming by purchase token removes the item from the owned list, so it is not
        // redelivered and can be bought again. A failure is only logged, and the item stays owned.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                // 消耗成功
                QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "消费成功:" + result.getConsumePurchaseData(), msgType, userName, arrayLogUrlList);
                Log.e("tag", "消耗成功");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if ((e instanceof IapApiException)) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
                QueryOrderLogTrackInfo.commit(mActivity, getChannelName(), "消费异常或失败:" + e.toString(), msgType, userName, arrayLogUrlList);
                Log.e("tag", "消耗失败");
            }
        });
    }


    /***
     *************************************************************************登录********************************************************************
     */

    /**
     * 华为登录回调
     *
     * @param data
     */
    private void handleSignInResult(Intent data) {
        // With no data, nothing is parsed and the host login callback is not called.
        if (data == null) {
            Log.i("TAG", "signIn intent is null");
            return;
        }
        // A successful parse continues to currentPlayerInfo with the Huawei ID. A failure is only
        // logged, so the game gets no login result.
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Log.i("TAG", "sign in success.");
                currentPlayerInfo(authHuaweiId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Authorization failed.
                // 授权失败
                Log.e("TAG", "parseAuthResultFromIntent failed");
            }
        });
    }

    /**
     * 获取玩家信息
     *
     * @param authHuaweiId
     */
    private void currentPlayerInfo(AuthHuaweiId authHuaweiId) {
        // playersClient is kept for the begin and end events. The signIn path calls this method
        // with a null auth id.
        playersClient = Games.getPlayersClient(mActivity, authHuaweiId);
        Task<Player> task = playersClient.getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                player.getAccessToken();
                Log.i("TAG", "getPlayerInfo Success, player info: " + player.toString());
                Log.e("tag", "玩家信息：" + "openId:" + player.getOpenId() + "," +
                        "playId:" + player.getPlayerId() + ","
                        + "unionId:" + player.getUnionId() + ","
                        + "displayName:" + player.getDisplayName() + ","
                        + "openIdSign:" + player.getOpenIdSign() + ","
                        + "playerSign:" + player.getPlayerSign() + ","
                        + "signTs:" + player.getSignTs());

                // The player id is stored before beginGame. An onStart that ran before login had
                // no id, so this call reports the first session.
                channelUid = player.getPlayerId();
                beginGame();
                // The signed player fields, including the signature and its timestamp, are sent to
                // the host through onGotUserInfo, and the host login result comes back from there.
                final Map<String, String> map = new HashMap();
                map.put("ts", player.getSignTs());
                map.put("playerId", player.getPlayerId());
                map.put("playerLevel", String.valueOf(player.getLevel()));
                map.put("playerSSign", player.getPlayerSign());
                map.put("displayName", player.getDisplayName());
                map.put("openId", player.getOpenId());
                map.put("unionId", player.getUnionId());
                map.put("accessToken", player.getAccessToken());
                onGotUserInfo(mActivity, getChannelName(), map, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(final CSMasterGotUserInfo csMasterGotUserInfo) {
                        // The host user and token are stored and persisted before the game is told
                        // of success, so payments and redelivery can use them from then on.
                        userName = csMasterGotUserInfo.getUserName();
                        token = csMasterGotUserInfo.getToken();
                        HWSharedPreferenceUtil.savePreference(mActivity, "huawei_token", token);

                        // The game's login callback is called only after this extra-info request
                        // returns. It is called on success or on any ApiException, but not on any
                        // other exception.
                        Task<PlayerExtraInfo> extraInfoTask = playersClient.getPlayerExtraInfo(null);
                        extraInfoTask.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                            @Override
                            public void onSuccess(PlayerExtraInfo extra) {
                                loginCallBack.onSuccess(csMasterGotUserInfo);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    // Statuses 7400 and 7018 start init again but still report the
                                    // login as successful.
                                    if (7400 == ((ApiException) e).getStatusCode() || 7018 == ((ApiException) e).getStatusCode()) {
                                        //重新初始化
                                        YdMasterSDK.this.initSdk();
                                        loginCallBack.onSuccess(csMasterGotUserInfo);
                                    } else {

                                        int rtnCode = ((ApiException) e).getStatusCode();
                                        if (7022 == rtnCode) {
                                            age = 28;
                                        }
                                        // The condition groups as 7002 with a network connection,
                                        // or 7006 on its own.
                                        if (7002 == rtnCode && NetworkUtil.isNetworkConnected(mActivity)
                                                || 7006 == rtnCode) {
                                            age = 28;
                                        }

                                        loginCallBack.onSuccess(csMasterGotUserInfo);

                                    }
                                }


                            }
                        });
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                        loginCallBack.onFailed(masterErrorInfo);
                    }
                });


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    Log.e("TAG", "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());

                    // For 7400 or 7018, sign-in is repeated after the next successful init. Other
                    // statuses are only logged, and the game gets no login result.
                    if (7400 == ((ApiException) e).getStatusCode() || 7018 == ((ApiException) e).getStatusCode()) {
                        //重新初始化，成功后再登录
                        loginAfterInit = true;
                        YdMasterSDK.this.initSdk();
                    }

                }
            }
        });

    }


    /**
     * 上报游戏开始事件
     */
    private void beginGame() {
        // Each call generates a new transaction id. sessionId is taken from the transactionId
        // field of the event response, and a response that fails to parse leaves the previous
        // value in place.
        if (!TextUtils.isEmpty(channelUid)) {
            String transactionId = UUID.randomUUID().toString();
            Task<String> task = playersClient.submitPlayerEvent(channelUid, transactionId, "GAMEBEGIN");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject data = null;
                    try {
                        // 保存transactionId，游戏结束时上报使用
                        data = new JSONObject(s);
                        sessionId = data.getString("transactionId");
                    } catch (JSONException e) {
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String rtnCode = "rtnCode:" + ((ApiException) e).getStatusCode();
                    }
                }
            });

        }
    }

    /**
     * 上报游戏结束事件
     */
    public void endGame() {
        // Both the player id and a session from beginGame are required. sessionId is not cleared
        // afterwards, so the next stop sends the same id until a new GAMEBEGIN response replaces
        // it.
        if (!TextUtils.isEmpty(channelUid) && !TextUtils.isEmpty(sessionId)) {
            Task<String> task = playersClient.submitPlayerEvent(channelUid, sessionId, "GAMEEND");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        String rtnCode = "rtnCode:" + ((ApiException) e).getStatusCode();
                    }
                }
            });
        }
    }


    /**
     * *************************************************************************渠道属性及版本信息********************************************************************
     */

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // A session end is also reported when the SDK is torn down, in case the activity never
        // reached onStop.
        endGame();
    }

    @Override
    public String[] getConfigKeys() {
        // payPublicKey is read by doMain and jumpHuaweiPayUI for signature checks. YD_HWAd_Open
        // and YD_HWAd_ShowID are read by channelPay for the ad path.
        return new String[]{"payPublicKey",
                "YD_HWAd_Open",     //华为广告是否开启，填写 true  false
                "YD_HWAd_AppId",    //华为广告 应用id
                "YD_HWAd_ShowID"    //华为广告 广告id
        };
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "6.9.0.300";
    }
}
