/*
 * Base class for a channel SDK. Subclasses supply the config keys, channel name and platform
 * version, and override the login, pay, quit and lifecycle hooks; most of these only store the
 * callback or do nothing here. initGameActivity keeps the game Activity and copies each configured
 * key from the assets properties file into configInfo. Every server call goes through
 * postToMaster, which posts form parameters and turns the JSON reply into a typed success or an
 * error. onGotUserInfo stores the verified user and onGotOrderInfo reads it for username and
 * token, so an order sent before login carries empty strings for both.
 */
package com.yd.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.callback.CSMasterQuitCallBack;
import com.yd.master.contacts.CSMasterGameAction;
import com.yd.master.entity.CSMasterAdOrderInfo;
import com.yd.master.entity.CSMasterConfigInfo;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterCpPayInfo;
import com.yd.master.entity.pay.CSMasterGotAdPayInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;
import com.yd.master.entity.user.CSMasterGotUserInfo;
import com.yd.master.entity.user.CSMasterPlatformSubUserInfo;
import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import http.CSMasterHttpCallBack;
import http.HttpUrl;
import http.YdGameSDKMasterAsyTask;

/**
 * 渠道SDK基类：保存游戏Activity与回调，加载渠道配置，与主服务器交互
 */
public abstract class CSMasterBaseSDK {
    /** 主服务器接口 */
    public static final String URL_LOGIN = "/h5/api/combine_sdk/user/login.php";
    public static final String URL_ORDER = "/h5/api/combine_sdk/pay/order.php";
    public static final String URL_AD_ORDER = "/h5/api/combine_sdk/ad/order.php";
    public static final String URL_AD_NOTIFY = "/h5/api/combine_sdk/ad/notify.php";
    public static final String URL_ROLE = "/h5/api/combine_sdk/role/submit.php";

    /** 两次支付的最小间隔（毫秒） */
    private static final long PAY_INTERVAL = 2000;

    /**
     * Set by initGameActivity.
     */
    protected Activity mActivity;
    /**
     * Set by login, like payCallBack by doPayBySDK and quitCallBack by quit; this class itself
     * reads none of them.
     */
    protected CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    protected CSMasterCallBack<Bundle> payCallBack;
    protected CSMasterQuitCallBack quitCallBack;
    /**
     * Millisecond time of the last pay that timeOut let through. It starts at 0, so the first
     * check passes.
     */
    protected long startTime;
    /**
     * Null until initGameActivity runs; each call of that method replaces it with a new instance.
     */
    public CSMasterConfigInfo configInfo;
    /**
     * Last user confirmed by the login endpoint; null until then.
     */
    private CSMasterGotUserInfo gotUserInfo;

    /** 主服务器返回的data解析 */
    public interface Parser<T> {
        /**
         * Receives the reply's data object, or an empty object when the reply has none. A
         * JSONException thrown here becomes onFailed with code -1.
         */
        T parse(JSONObject data) throws JSONException;
    }

    /**
     * 请求主服务器：state为"1"时解析data，否则回调失败
     */
    public static <T> void postToMaster(Context context, String path, HashMap<String, Object> params,
                                        final CSMasterCallBack<T> callBack, final Parser<T> parser) {
        // The request gets a host pool holding only the first-pay domain.
        ArrayList<String> pool = new ArrayList<String>();
        pool.add(HttpUrl.FIRST_PAY_DOMAIN);
        YdGameSDKMasterAsyTask.newInstance().doPost(context, path, params, pool, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                T t;
                try {
                    JSONObject json = new JSONObject(result);
                    // state must be exactly the string "1". A missing state reads as "" and fails
                    // with the server's msg and code -1.
                    if (!"1".equals(json.optString("state"))) {
                        callBack.onFailed(new CSMasterErrorInfo(-1, json.optString("msg")));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // Substituting an empty object lets parsers that need no fields succeed even
                    // when data is absent.
                    t = parser.parse(data == null ? new JSONObject() : data);
                } catch (JSONException e) {
                    callBack.onFailed(new CSMasterErrorInfo(-1, "返回数据异常：" + e.toString()));
                    return;
                }
                // Reached only after the state check and parsing both succeed.
                callBack.onSuccess(t);
            }

            @Override
            public void onCancel(String errText) {
                // Network failures use code -2, which keeps them apart from the -1 server and
                // parse errors.
                callBack.onFailed(new CSMasterErrorInfo(-2, "网络请求失败：" + errText));
            }
        });
    }

    /**
     * Keys missing from the file, or a file that cannot be read, are stored as empty strings, so
     * every key from getConfigKeys ends up in the map.
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        configInfo = new CSMasterConfigInfo();
        Properties config = ConfigUtil.getConfig(activity);
        for (String key : getConfigKeys()) {
            configInfo.getSdkConfigMap().put(key, config.getProperty(key, ""));
        }
    }

    public void onCreate(Context context) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        loginCallBack = callBack;
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> callBack) {
        payCallBack = callBack;
    }

    /**
     * 上次支付距今超过间隔时返回true并重新计时，间隔内返回false
     */
    protected boolean timeOut(long lastTime) {
        long now = System.currentTimeMillis();
        if (now - lastTime < PAY_INTERVAL) {
            return false;
        }
        startTime = now;
        return true;
    }

    /**
     * 渠道登录信息提交主服务器验证
     */
    public void onGotUserInfo(Context context, String channelName, Map<String, String> map,
                              final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // The channel's fields are copied first, so channel and game_id overwrite any entries with
        // the same name.
        HashMap<String, Object> params = new HashMap<String, Object>(map);
        params.put("channel", channelName);
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        postToMaster(context, URL_LOGIN, params, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(CSMasterGotUserInfo userInfo) {
                // Kept so that onGotOrderInfo can send its username and token with each order.
                gotUserInfo = userInfo;
                callBack.onSuccess(userInfo);
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                callBack.onFailed(errorInfo);
            }
        }, new Parser<CSMasterGotUserInfo>() {
            @Override
            public CSMasterGotUserInfo parse(JSONObject data) throws JSONException {
                // getString throws when username or token is absent, and postToMaster reports that
                // as a -1 failure.
                return new CSMasterGotUserInfo(data.getString("username"), data.getString("token"));
            }
        });
    }

    /**
     * 向主服务器下单
     */
    public void onGotOrderInfo(Context context, String channelName, CSMasterCpPayInfo payInfo, Map<String, Object> payMap,
                               CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        // Fixed keys are put after the copy and replace any entries of the same name in payMap.
        HashMap<String, Object> params = new HashMap<String, Object>(payMap);
        params.put("channel", channelName);
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        // Before a successful login, both username and token are sent as empty strings.
        params.put("username", gotUserInfo == null ? "" : gotUserInfo.getUserName());
        params.put("token", gotUserInfo == null ? "" : gotUserInfo.getToken());
        params.put("money", payInfo.getAmount());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("extra_info", payInfo.getExtraData());
        params.put("server_id", payInfo.getZoneId());
        // role_id is sent as an empty string when the pay has no cpUserInfo.
        params.put("role_id", payInfo.getCpUserInfo() == null ? "" : payInfo.getCpUserInfo().getRoleId());
        postToMaster(context, URL_ORDER, params, callBack, new Parser<CSMasterGotPayInfo>() {
            @Override
            public CSMasterGotPayInfo parse(JSONObject data) throws JSONException {
                return new CSMasterGotPayInfo(data.getString("order_id"));
            }
        });
    }

    /**
     * 向主服务器生成广告订单
     */
    public void onGotOrderInfoOfAdPay(Context context, CSMasterAdOrderInfo adOrderInfo,
                                      CSMasterCallBack<CSMasterGotAdPayInfo> callBack) {
        // Only the ad order's own fields are sent; unlike onGotOrderInfo, nothing from the
        // channel, config or login is added here.
        postToMaster(context, URL_AD_ORDER, new HashMap<String, Object>(adOrderInfo.getParams()), callBack, new Parser<CSMasterGotAdPayInfo>() {
            @Override
            public CSMasterGotAdPayInfo parse(JSONObject data) throws JSONException {
                // order_id and order_token are required. A missing jump_ad becomes an empty string
                // through optString instead of failing the request.
                return new CSMasterGotAdPayInfo(data.getString("order_id"), data.getString("order_token"), data.optString("jump_ad"));
            }
        });
    }

    /**
     * 上报角色信息
     */
    public void submitUserInfo(Context context, CSMasterGameAction userRoleAction, CSMasterPlatformSubUserInfo info) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the enum constant's name, such as ENTER_SERVER.
        params.put("action", userRoleAction.name());
        params.put("channel", getChannelName());
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        params.put("username", info.getUserName());
        params.put("role_id", info.getRoleId());
        // The result is only logged; the game gets no callback either way.
        postToMaster(context, URL_ROLE, params, new CSMasterCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.i("角色上报成功");
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                LogUtil.e("角色上报失败：" + errorInfo);
            }
        }, new Parser<Object>() {
            @Override
            public Object parse(JSONObject data) {
                // Returns data unchanged, since a success here needs nothing beyond state "1".
                return data;
            }
        });
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    /**
     * False by default; a subclass overrides this to report whether the channel has its own quit
     * UI.
     */
    public boolean hadPlatformQuitUI() {
        return false;
    }

    public void quit(Context context, CSMasterQuitCallBack callBack) {
        quitCallBack = callBack;
    }

    public void logout(Context context, CSMasterCallBack<String> callBack) {
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void destroySDK(Context context) {
    }

    /**
     * initGameActivity reads each returned key from the config file.
     */
    public abstract String[] getConfigKeys();

    /**
     * Sent as the channel parameter of role reports.
     */
    public abstract String getChannelName();

    public abstract String getPlatformVersion();
}
