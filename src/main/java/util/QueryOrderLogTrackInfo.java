/*
 * Builds a log record describing the game, the device and a caller-supplied message, and posts it
 * asynchronously to the commit-log endpoint. commit gathers the game ID, referer, IMEI (from
 * getDevice), carrier name (from getDeviceCarrier), model, resolution, OS version, network state
 * and IP, along with the caller's content, message type and user name, into one map. It passes
 * that map and the caller's URL list to YdGameSDKCommitLogAsyTask. The request's outcome is only
 * written to the log. Any exception raised while building or sending the request is caught and
 * logged, so callers never see a failure.
 */
package util;

import android.content.Context;
import android.util.Log;

import com.yd.master.utils.ConfigUtil;
import com.yd.master.utils.DevicesUtil;

import http.CSMasterHttpCallBack;
import http.HttpUrl;
import http.YdGameSDKCommitLogAsyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryOrderLogTrackInfo {
    public final static String ORDER_PRODUCT_OWNED = "订单未消耗";
    public final static String ORDER_STATE_DEFAULT_CODE = "orderStateDefaultCode";
    public final static String ORDER_STATE_SUCCESS = "支付成功";
    public final static String ORDER_STATE_FAILED = "支付失败";
    public final static String ORDER_STATE_CANCEL = "支付订单取消";
    public final static String ORDER_INIT_QUERY = "初始化查询补单";

    private static String getDevice(Context context) {
        // The placeholder is returned only when the IMEI lookup throws; otherwise the lookup's
        // result is used as it is.
        String device = "XXXX";		//默认值
        try {
            device = DevicesUtil.getIMEI(context);
        } catch (Exception e) {

        }
        return device;
    }

    /**
     * 获取运营商代号
     */
    private static String getDeviceCarrier(Context context) {
        // Carrier codes other than 1, 2 and 3 fall through to default and give an empty string;
        // for example, code 2 gives the China Unicom label "联通".
        String device_carrier = "";
        int carrierType = DevicesUtil.getCarrierType(context);
        switch (carrierType) {
            case 1:// 移动
                device_carrier = "移动";
                break;
            case 2:// 联通
                device_carrier = "联通";
                break;
            case 3:// 电信
                device_carrier = "电信";
                break;
            default:
                break;
        }
        return device_carrier;
    }

    /**
     * 提交log
     *
     * @param referer   操作人ID
     * @param content   内容
     * @param msgType    日志类型
     */
    public static void commit(final Context context, String referer, String content, String msgType, String userName, ArrayList<String> arrayListUrl) {
        try {
            // Values are Objects, so platform_id is sent as the integer 1 while platform is sent
            // as the string "3".
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("gid", ConfigUtil.getAppgameAppId(context));
            params.put("name", "sdk_log");
            params.put("referer", referer);
            params.put("device_imei", getDevice(context));
            params.put("device_model", DevicesUtil.getPhoneModel());
            params.put("device_resolution", DevicesUtil.getDisplay(context));
            params.put("device_os", DevicesUtil.getSysVersion());
            params.put("device_carrier", getDeviceCarrier(context));
            params.put("device_network", DevicesUtil.buildNetworkState(context));
            params.put("platform", "3");
            params.put("ip", DevicesUtil.getPhoneIp());
            params.put("content", content);
            params.put("return_json", "1");
            params.put("sdkver", "huawei");
            params.put("messageType", msgType);
            params.put("userName", userName);
            params.put("platform_id", 1);
            // The whole map, including the IMEI and the IP address, is printed at error level
            // before sending.
            Log.e("tag", "上传日志信息：" + params.toString());
            YdGameSDKCommitLogAsyTask task = YdGameSDKCommitLogAsyTask.newInstance();
            // Both callbacks only log the result; commit returns before the request finishes.
            task.doPost(context, HttpUrl.COMMIT_LOG, params, arrayListUrl, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String backJson) {
                    Log.e("tag", "提交日志成功:" + backJson);
                }

                @Override
                public void onCancel(String e) {
                    Log.e("tag", "提交日志失败");
                }
            });
        } catch (Exception e) {
            // This also catches failures from the device lookups and from starting the task, so
            // commit does not throw.
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }
}
