/*
 * Runs one HTTP request off the main thread, making up to three attempts, and hands the response
 * body or the last error message to a CSMasterHttpCallBack. doPost stores the context and
 * callback, may show a progress dialog, and then executes the task with the URL, the parameter map
 * and the method name. doInBackground loops through attempts in retryRequestHttp. onPostExecute or
 * onCancelled then dismisses the dialog and calls the callback once. retryCount and the exception
 * message are written by the attempts on the worker thread and read afterwards on the main thread,
 * and an AsyncTask instance can be executed only once, so each request needs a fresh instance.
 */
package http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import java.util.Map;

/**
 * 异步获取http连接
 */
public class YdGameSDKMasterAsyTaskNoChangeDomain extends AsyncTask<Object, Void, String> {

    private static final String TAG = "Network_Request";
    /**
     * Set only when doPost gets a non-null message, and dismissed in both onPostExecute and
     * onCancelled so it never outlives the task.
     */
    private ProgressDialog progressDialog;
    /**
     * The message of this task's most recent failed attempt, which is passed to onCancel.
     */
    private String exception;
    /**
     * Used only to show the progress dialog.
     */
    private Context mContext;

    /**
     * Callers get instances through newInstance; because an AsyncTask executes once, each request
     * needs its own instance.
     */
    private YdGameSDKMasterAsyTaskNoChangeDomain() {

    }

    public static YdGameSDKMasterAsyTaskNoChangeDomain newInstance() {
        return new YdGameSDKMasterAsyTaskNoChangeDomain();
    }

    private ArrayList<String> arrayList;
    /**
     * Counts attempts already made; it starts at 0 and is never reset, which caps one instance at
     * MAX_RETRY_TIME attempts.
     */
    private int retryCount;

    /**
     * Milliseconds, applied separately to connecting and to each read, so one stalled attempt can
     * wait about 10 s at each stage before it counts as failed.
     */
    private static final int TIME_OUT = 10000;//HTTP连接超时
    private CSMasterHttpCallBack callBack;  // 异步请求返回值接口
    /**
     * Total attempts rather than extra retries: the loop runs while retryCount < 3, i.e. attempts
     * 0, 1 and 2.
     */
    private static final int MAX_RETRY_TIME = 3;
    //-----将得到的数据转换为byte[] start------
    private static byte[] readStream(InputStream inputStream) throws Exception {

        // Copies in 1 KB chunks until read returns -1, then closes the input stream, so the caller
        // must not read from it again.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }
    //-----将得到的数据转换为byte[] end------

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Must be called on the main thread, since both ProgressDialog.show and AsyncTask.execute
     * require it; a null map becomes an empty HashMap so the param[1] cast in retryRequestHttp has
     * an object, and the argument order URL, map, method matches the indexes read there.
     */
    public void doPost(Context context, String serverURL, Map<String, Object> map, String msg, CSMasterHttpCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        if (msg != null) {
            // Null title, with msg as the dialog text.
            progressDialog = ProgressDialog.show(mContext, null, msg);
        }
        // 网络访问
        this.execute(serverURL,
                (map == null) ? new HashMap<String, Object>() : map,
                "POST");
    }

    @Override
    protected String doInBackground(Object... params) {

        // Runs on the worker thread; the returned body (or null) reaches onPostExecute unless the
        // task was cancelled.
        return retryRequestHttp(params);

    }

    /**
     * The loop exits on the first non-null body, after the third attempt, or when cancellation is
     * seen; e.g. a 500 then a 200 leaves retryCount at 2 and returns the second body, while
     * exception still holds the 500 message but is ignored because text is not null.
     */
    private String retryRequestHttp(Object... params) {

        String text = null;
        while (true) {
            if (text == null) {
                if (retryCount < MAX_RETRY_TIME) {
                    // Cancellation is checked only before each attempt, so an attempt already
                    // running continues until it finishes or times out.
                    if (isCancelled()) {
                        text = null;
                        break;
                    }
                    try {
                        // 请求接口
                        String prepareParam = HttpUtil.prepareParam((HashMap) params[1]);
                        Log.e(TAG, "第" + retryCount + "次请求");
                        Log.e(TAG, "请求URL：" + params[0]);
                        Log.e(TAG, "请求参数：" + prepareParam);
                        HttpURLConnection connection = null;
                        String requestMethod = (String) params[2];
                        if ("POST".equals(requestMethod)) {
                            connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                        } else if ("GET".equals(requestMethod)) {
                            connection = (HttpURLConnection) new URL(params[0] + "?" + prepareParam).openConnection();
                            connection.setRequestMethod("GET");
                        }
                        connection.setConnectTimeout(TIME_OUT);
                        connection.setReadTimeout(TIME_OUT);
                        connection.setUseCaches(false);
                        connection.setInstanceFollowRedirects(true);
                        connection.setRequestProperty("Charset", "UTF-8");
                        connection.connect();

                        // 上传数据流
                        if ("POST".equals(requestMethod)) {
                            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                            dos.write(prepareParam.getBytes(StandardCharsets.UTF_8));
                            dos.flush();
                            dos.close();
                        }

                        // 获取返回值
                        int responseCode = connection.getResponseCode();
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, is recorded and retried, so three 404 replies end with text null
                        // and exception "请求失败：404".
                        if (responseCode == 200) {
                            byte[] data = readStream(connection.getInputStream());
                            text = new String(data, StandardCharsets.UTF_8);
                            Log.e("tag", "返回成功，数据返回："+text);
                        } else {
                            Log.e(TAG, "请求失败：" + responseCode);
                            text = null;
                            exception = "请求失败：" + responseCode;
                        }
                    } catch (ProtocolException e) {
                        Log.e(TAG, "YdGameSDKMasterAsyTask-ProtocolException");
                        text = null;
                        e.printStackTrace();
                        exception = e.toString();
                    } catch (IOException e) {
                        Log.e(TAG, "YdGameSDKMasterAsyTask-IOException");
                        text = null;
                        e.printStackTrace();
                        exception = e.toString();
                    } catch (Exception e) {
                        text = null;
                        Log.e(TAG, "YdGameSDKMasterAsyTask-Exception" + e.toString());
                        e.printStackTrace();
                        exception = e.toString();
                    }
                    // Incremented after every attempt, whatever the outcome; a success leaves the
                    // loop on the next pass through the text != null check.
                    retryCount++;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return text;
    }

    @Override
    protected void onPostExecute(String text) {
        super.onPostExecute(text);
        // The dialog is closed before the callback runs, so the callback can show its own UI.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing callBack afterwards means the result is delivered at most once even if
        // onCancelled also fires.
        if (callBack != null && !isCancelled()) {
            Log.i(TAG, "网络请求:onPostExecute：" + text);
            if (text != null) {
                callBack.onResponse(text);
            } else {
                callBack.onCancel(exception);
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        // exception may still be null here if the task was cancelled before any attempt failed.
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
