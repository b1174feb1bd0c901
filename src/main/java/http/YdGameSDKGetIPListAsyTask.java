/*
 * Fetches a text response by GET from one base address after another until one answers with status
 * 200, inside an Android AsyncTask. doGet stores the context, callback and address array and
 * starts the task with the path suffix. doInBackground tries the base saved under
 * cs_gamesdk_base_ip first, then the array in order, and saves the base that worked. The body
 * comes back as its lines, each followed by ';', and onPostExecute or onCancelled passes that text
 * or the last failure to the callback once.
 */
package http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Get请求异步方法类
 */
public class YdGameSDKGetIPListAsyTask extends AsyncTask<Object, Void, String> {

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
    /**
     * The last failure message of this task.
     */
    private String exception;
    //当前请求次数
    private int retryCount;
    /**
     * Bases in try order; each request URL is one of them followed by the suffix passed to
     * execute. It must be non-null, because Arrays.asList in doInBackground throws on a null
     * array.
     */
    private String[] arrayIpList;

    /**
     * Instances come from newInstance; each may be executed once.
     */
    private YdGameSDKGetIPListAsyTask() {
    }

    public static YdGameSDKGetIPListAsyTask newInstance() {
        return new YdGameSDKGetIPListAsyTask();
    }

    /**
     * 按行读取输入流，每行后追加分号.
     *
     * @param is inputStream
     * @return data
     * @throws Exception 读取异常
     */
    private static String readStream(InputStream is) throws Exception {
        String data = "";
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        // Line breaks are dropped and ';' is appended after every line, so a body of "a\nb" gives
        // "a;b;". An empty body gives "", which is non-null and still reported as success. The
        // reader decodes with the platform default charset.
        while ((line = br.readLine()) != null) {
            buffer.append(line + ";");
        }
        data = buffer.toString();
        // Closing the reader also closes the connection's input stream.
        br.close();
        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Call on the main thread, once per instance; url becomes params[0], the path appended to each
     * base.
     */
    public void doGet(Context context, String url, String[] array, CSMasterHttpCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        this.arrayIpList = array;
        this.execute(url);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        //可用域名列表
        List<String> avaiableURL = new LinkedList<>(Arrays.asList(arrayIpList));
        // At most one attempt per list entry, and one for a saved base that is not in the list.
        // An empty array makes no attempt and reports through onCancel.
        while (result == null && retryCount <= arrayIpList.length && avaiableURL.size() > 0) {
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
                    // Only attempt 0 consults the saved base; a saved empty value falls back to
                    // the first array entry.
                    if (HWSharedPreferenceUtil.contains(mContext,
                            "cs_gamesdk_base_ip"))
                    {
                        baseURL = (String) HWSharedPreferenceUtil.getPreference(mContext, "cs_gamesdk_base_ip", "");
                        if(TextUtils.isEmpty(baseURL))
                        {
                            baseURL = arrayIpList[0];
                        }
                    }
                    else {
                        baseURL = arrayIpList[0];
                    }
                } else {
                    baseURL = avaiableURL.get(0);
                }
                url = baseURL + urlScheme;
                // remove does nothing for a saved base missing from the array, which gives that
                // base its own attempt before the array is walked. A duplicate entry loses only
                // one copy per attempt.
                avaiableURL.remove(baseURL);
                HttpURLConnection urlConn = null;
                Log.e("tag", "第" + retryCount + "次请求");
                Log.e("tag", "请求URL：" + url);
                urlConn = (HttpURLConnection) new URL(url).openConnection();
                // 10000 ms for connecting and 10000 ms for reading.
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                urlConn.setRequestProperty("Charset", "UTF-8");
                // No request method is set, so HttpURLConnection's default GET is used and no body
                // is written.
                urlConn.connect();
                //get请求返回值
                if (urlConn.getResponseCode() == 200) {
                    // Only status 200 succeeds; the working base is saved so the next task starts
                    // with it, and any other status moves on to the next base.
                    HWSharedPreferenceUtil.savePreference(mContext, "cs_gamesdk_base_ip", baseURL);
                    result = readStream(urlConn.getInputStream());
                    Log.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    Log.e(TAG, "请求失败");
                    result = null;
                    exception = "请求失败";
                }
            } catch (ProtocolException e) {
                Log.e(TAG, "CSGameSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                result = null;
                exception = e.toString();
            } catch (IOException e) {
                Log.e(TAG, "CSGameSDKMasterAsyTask-IOException");
                e.printStackTrace();
                result = null;
                exception = e.toString();
            } catch (Exception e) {
                result = null;
                Log.e(TAG, "CSGameSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
                exception = e.toString();
            }
            // After attempt 0 the saved base is no longer consulted; later attempts take the head
            // of avaiableURL.
            retryCount++;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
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
        super.onCancelled();
        // Runs instead of onPostExecute after cancel(), passing the last failure text, or null if
        // none came first.
        if (callBack != null) {
            Log.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel(exception);
            callBack = null;
        }
    }

}
