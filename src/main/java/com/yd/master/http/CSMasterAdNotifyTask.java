/*
 * Reports a finished ad order to the master server through postToMaster and answers true on
 * success. The caller's map is copied first, and then the order id, order token, transaction id
 * and channel are written over it. Any reply whose state is not "1" ends in onFailed instead.
 */
package com.yd.master.http;

import android.content.Context;

import com.yd.master.api.CSMasterBaseSDK;
import com.yd.master.callback.CSMasterCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告观看结果上报主服务器
 */
public class CSMasterAdNotifyTask {

    private CSMasterAdNotifyTask() {
    }

    public static CSMasterAdNotifyTask newInstance(Context context) {
        return new CSMasterAdNotifyTask();
    }

    /**
     * 上报广告订单，state为"1"时回调true
     */
    public void doRequest(Context context, String orderId, String orderToken, String transId, String channelName,
                          Map<String, Object> map, CSMasterCallBack<Boolean> callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>(map);
        params.put("order_id", orderId);
        params.put("order_token", orderToken);
        params.put("trans_id", transId);
        params.put("channel", channelName);
        CSMasterBaseSDK.postToMaster(context, CSMasterBaseSDK.URL_AD_NOTIFY, params, callBack, new CSMasterBaseSDK.Parser<Boolean>() {
            @Override
            public Boolean parse(JSONObject data) {
                // The content of data is ignored, because reaching the parser already means the
                // state was "1".
                return Boolean.TRUE;
            }
        });
    }
}
