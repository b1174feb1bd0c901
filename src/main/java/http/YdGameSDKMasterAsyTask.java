/*
 * Posts a form of parameters to one server base after another until one answers with status 200,
 * inside an Android AsyncTask. doPost stores the context, callback and base pool, may show a
 * progress dialog, and starts the task. doInBackground tries the base saved under
 * cs_huawei_base_url first, then walks the pool, and saves whichever base succeeds so later tasks
 * start there. onPostExecute or onCancelled dismisses the dialog and passes the UTF-8 body, or the
 * last failure text, to the callback once. Unlike YdGameSDKCommitLogAsyTask, it keeps and sends no
 * cookies.
 */
package http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Post请求异步方法类
 */
public class YdGameSDKMasterAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "Network_Request";
    // 超时时间
    private static final int TIME_OUT = 10000;
    //最大请求次数
    private static final int MAX_RETRY_TIME = 6;
    /**
     * Nulled after the first report, so the callback hears from this task at most once.
     */
    private CSMasterHttpCallBack callBack;
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * The last failure message of this task. It is passed to onCancel when no attempt succeeds.
     */
    private String exception;
    //当前请求次数
    private int retryCount;
    //服务器地址池
    private ArrayList<String> arrayList;

    /**
     * Instances come only from newInstance; an AsyncTask may be executed once, so each request
     * needs a new instance.
     */
    private YdGameSDKMasterAsyTask() {
    }

    public static YdGameSDKMasterAsyTask newInstance() {
        return new YdGameSDKMasterAsyTask();
    }

    /**
     * 读取输入流的全部字节.
     *
     * @param is inputStream
     * @return data
     * @throws Exception 读取异常
     */
    private static byte[] readStream(InputStream is) throws Exception {
        byte[] data = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads 1024 bytes at a time until -1. An empty body becomes an empty, non-null string
        // upstream and is still delivered through onResponse.
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        data = baos.toByteArray();
        // The connection's input stream is closed here, not by the caller.
        is.close();
        baos.close();
        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Call on the main thread, because it may show a dialog and calls execute. params arrive as
     * url, map, "POST" in that order. The map must be a HashMap, since doInBackground casts it to
     * one; any other Map type fails each attempt with a ClassCastException.
     */
    public void doPost(Context context, String url, Map<String, Object> paramMap, ArrayList<String> arrayListUrl, String loadingMsg, CSMasterHttpCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        this.arrayList = arrayListUrl;
        if (loadingMsg != null) {
            progressDialog = ProgressDialog.show(this.mContext, null, loadingMsg);
        }
        // A null map becomes an empty one before it reaches prepareParam.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        this.execute(url, paramMap, "POST");
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        //可用域名列表
        List<String> avaiableURL = new LinkedList<>(arrayList);
        // At most one attempt per pool entry. Example: with a pool of 3 and a saved base not in
        // it, the tries are saved, pool[0], pool[1], pool[2]. An empty pool makes no attempt and
        // reports through onCancel.
        while (result == null && retryCount <= arrayList.size() && avaiableURL.size() > 0) {
            // Checked before each attempt, so cancel() prevents further retries, and onCancelled
            // reports the last failure.
            if (isCancelled()) {
                break;
            }
            try {
                //服务链接
                String urlScheme = (String) params[0];
                //拼接后的地址
                String url;
                //基地址
                String baseURL = "";
                //第一次优先本次
                if (retryCount == 0) {
                    // Only attempt 0 looks at the saved base; an empty saved value falls back to
                    // pool[0].
                    if (HWSharedPreferenceUtil.contains(mContext,
                            "cs_huawei_base_url"))
                    {
                        baseURL = (String) HWSharedPreferenceUtil.getPreference(mContext, "cs_huawei_base_url", "");
                        if(TextUtils.isEmpty(baseURL))
                        {
                            baseURL = arrayList.get(0);
                            Log.e("tag","baseUrl:"+baseURL);
                        }
                    }
                    else {
                        baseURL = arrayList.get(0);
                    }
                } else {
                    baseURL = avaiableURL.get(0);
                }
                url = baseURL + urlScheme;
                // remove takes out only the first equal entry and ignores a base not in the pool,
                // such as a saved one. With a pool of [A, A, B], A is tried twice.
                avaiableURL.remove(baseURL);
                HttpURLConnection urlConn = null;
                // Rebuilt on each attempt; POST sends it as the body, GET as the query after '?'.
                String paramStr = HttpUtil.prepareParam((HashMap<String, Object>) params[1]);
                Log.e(TAG, "第" + retryCount + "次请求");
                Log.e(TAG, "请求URL：" + url);
                Log.e(TAG, "请求参数：" + paramStr);
                String method = (String) params[2];
                // doPost always passes "POST", so its requests take this branch.
                if ("POST".equals(method)) {
                    urlConn = (HttpURLConnection) new URL(url).openConnection();
                    urlConn.setRequestMethod("POST");
                    urlConn.setDoOutput(true);
                } else if ("GET".equals(method)) {
                    urlConn = (HttpURLConnection) new URL(url + "?" + paramStr).openConnection();
                    urlConn.setRequestMethod("GET");
                }
                // Connect and read are each limited to 10000 ms.
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                urlConn.setRequestProperty("Charset", "UTF-8");
                urlConn.connect();
                //post请求需要将参数写入请求中
                if ("POST".equals(method)) {
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(paramStr.getBytes(StandardCharsets.UTF_8));
                    dos.flush();
                    dos.close();
                }
                // Only exactly 200 succeeds; other codes, other 2xx included, move on to the next
                // base. The working base is saved for the next task's first attempt.
                if (urlConn.getResponseCode() == 200) {
                    HWSharedPreferenceUtil.savePreference(mContext, "cs_huawei_base_url", baseURL);
                    byte[] data = readStream(urlConn.getInputStream());
                    result = new String(data, StandardCharsets.UTF_8);
                    // Reads the preference back right after saving it, with baseURL as the
                    // default.
                    Log.e("network", "请求成功，返回数据如下：" + result+",保存url:"+
                            HWSharedPreferenceUtil.getPreference(mContext, "cs_huawei_base_url", baseURL));
                } else {
                    Log.e(TAG, "请求失败："+urlConn.getResponseCode());
                    result = null;
                    // Example: a 404 reply leaves exception as "请求失败：404", which onCancel receives
                    // if no later base succeeds.
                    exception = "请求失败："+urlConn.getResponseCode();
                }
            } catch (ProtocolException e) {
                Log.e(TAG, "YdGameSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                result = null;
                exception = e.toString();
            } catch (IOException e) {
                Log.e(TAG, "YdGameSDKMasterAsyTask-IOException");
                e.printStackTrace();
                result = null;
                exception = e.toString();
            } catch (Exception e) {
                result = null;
                Log.e(TAG, "YdGameSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
                exception = e.toString();
            }
            // Counted after every attempt, so later attempts take the head of avaiableURL instead
            // of the saved base.
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog goes away before the callback runs, on success or failure.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The isCancelled check and the nulling of callBack keep onPostExecute and onCancelled
        // from both reporting.
        if (callBack != null && !this.isCancelled()) {
            Log.i(TAG, "网络请求:onPostExecute：" + result);
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel(exception);
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after cancel(); it reports the last failure text, or null
        // if cancel came before any attempt failed.
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callBack != null) {
            Log.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel(exception);
            callBack = null;
        }
    }

}
