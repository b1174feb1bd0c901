/*
 * Builds a URL-encoded form body from a parameter map.
 */
package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数工具
 */
public class HttpUtil {

    /**
     * 拼接表单参数：k1=v1&k2=v2，键与值按UTF-8编码
     */
    public static String prepareParam(HashMap<String, Object> paramMap) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // The pair order follows HashMap iteration and is unspecified. For example, a=1 and b="x
        // y" can give a=1&b=x+y, and a null value is sent as "null".
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
