/*
 * Holds constant host lists, a callback path, a log path and two mutable statics for order state.
 * The two arrays hold six hosts each in fixed order, for callers that try hosts one after another.
 */
package http;

/**
 * Description: HttpUrl
 * 网络请求地址
 */
public class HttpUrl
{
    /** 基础Url */
    public static final String BASE_IP_1 = "https://cdn.sdk-one.example";
    public static final String BASE_IP_2 = "http://203.0.113.10";
    public static final String BASE_IP_3 = "https://cdn.sdk-two.example";
    public static final String BASE_IP_4 = "http://203.0.113.11";
    public static final String BASE_IP_5 = "https://cdn.sdk-three.example";
    public static final String BASE_IP_6 = "http://203.0.113.12";

    /** 日志Url */
    public static final String BASE_LOG_URL_1 = "https://api.sdk-one.example";
    public static final String BASE_LOG_URL_2 = "http://203.0.113.10";
    public static final String BASE_LOG_URL_3 = "https://api.sdk-two.example";
    public static final String BASE_LOG_URL_4 = "http://203.0.113.11";
    public static final String BASE_LOG_URL_5 = "https://api.sdk-three.example";
    public static final String BASE_LOG_URL_6 = "http://203.0.113.12";

    /**
     * Returns the argument as given; it reads and writes no field.
     */
    public static synchronized boolean setRunQuery(boolean isRunQuery) {
        return isRunQuery;
    }

    /**
     * Same order as the constants above, so index 0 is the first host tried from this list.
     */
    public static final String [] BASE_LOG_URLS = {BASE_LOG_URL_1, BASE_LOG_URL_2, BASE_LOG_URL_3, BASE_LOG_URL_4, BASE_LOG_URL_5, BASE_LOG_URL_6};

    public static final String[] BASE_IPS = {BASE_IP_1, BASE_IP_2, BASE_IP_3, BASE_IP_4, BASE_IP_5, BASE_IP_6};

    /** 支付回调路径 */
    public static final String CALLBACK_URL = "/h5/api/combine_sdk/pay/callback/huawei.php";

    /** 提交日志 */
    public static final String COMMIT_LOG = "/Pay/Log/push";

    /** 支付域名 */
    public static final String FIRST_PAY_DOMAIN = "https://pay.vendor.example";

    /**
     * Public, non-final and unsynchronized: any thread may read or reassign it.
     */
    public static String ORDER_ID = "";

    public static boolean IS_GET_ORDER_ID = false;
}
