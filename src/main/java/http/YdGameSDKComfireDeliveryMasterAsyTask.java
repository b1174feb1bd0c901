/*
 * Sends one request off the UI thread and walks a host list until a host returns status 200. The
 * flow matches the other request task, but the winning host is kept under a separate preference
 * key, so each task type chooses its first host independently. doPost fills the fields and starts
 * the task; doInBackground does the host loop; onPostExecute or onCancelled dismisses the dialog
 * and invokes the callback once. Each instance can execute only once, so callers take a new one
 * from newInstance per request.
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

public class YdGameSDKComfireDeliveryMasterAsyTask extends AsyncTask<Object, Void, String> {
	static final String COOKIES_HEADER = "Set-Cookie";
	private final static String TAG = "Network_Request";
	
	private Context mContext;
	private CSMasterHttpCallBack callBack;
	private ProgressDialog progressDialog;
	private ArrayList<String> arrayList;
	/**
	 * Pass counter shared by the loop test and the first-pass check; zero on every new instance.
	 */
	private int retryCount;
	/**
	 * Last failure text; null until some pass fails.
	 */
	private String exception;
	private final static int MAX_RETRY_TIME = 6;
	private final static int TIME_OUT = 1000 * 10;
	
	
	private YdGameSDKComfireDeliveryMasterAsyTask() {
	}
	
	public static YdGameSDKComfireDeliveryMasterAsyTask newInstance() {
		return new YdGameSDKComfireDeliveryMasterAsyTask();
	}
	
	
	
	/**
	 * 获取网络返回数据
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads until end of stream in 1 KB steps, then closes the input stream itself.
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
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	/**
	 * 该方法的调用不意味着一定会进行网络请求，因为需要保证多主机域名都失败之后才算是失败，所以在调用该方法之前需要做好网络是否连通的判断。
	 * 
	 * @param context 上下文
	 * @param URLScheme 除去域名之外的URL字段
	 * @param paramMap 网络请求的参数集合
	 * @param arrayList 依次尝试的域名列表
	 * @param msg 进行网络请求时的提示信息，如果为空则不显示进度对话框
	 * @param callBack 网络请求的回调接口
	 */
	public void doPost(Context context,
                       String URLScheme, Map<String, Object> paramMap, ArrayList<String> arrayList ,String msg,
                       CSMasterHttpCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
		this.arrayList = arrayList;
		
		// A non-null message, even empty, shows a dialog that stays until the task finishes or is
		// cancelled.
		if (msg != null) {
			progressDialog = ProgressDialog.show(mContext, null, msg);
		}
		
		if(paramMap == null){
			paramMap = new HashMap<String, Object>();
		}
		// The method is fixed to POST, so the GET branch below is reached only through a direct
		// execute call.
		execute(URLScheme, paramMap, "POST");
	}


	@Override
	protected String doInBackground(Object... params) {
		// Hosts still to try; removals here leave the caller's list intact.
		List<String> avaiableURL = new LinkedList<String>(this.arrayList);
		String result = null;
		// The post-increment tests the old count, so passes run while it is at most the list size.
		// With three hosts and none saved: pass 1 uses the first entry and removes it, passes 2
		// and 3 take the rest, then the empty copy ends the loop after three passes.
		while (result == null && (retryCount++ <= this.arrayList.size()) && avaiableURL.size() > 0) {
			if(isCancelled()){
				break;
			}
			try {
				String baseURL = null;
				String URLScheme = (String) params[0];
				// 第一次请求默认为缓存加载
				if (retryCount-1 == 0) {
					// The saved host from the last success here goes first; missing or empty falls
					// back to list entry 0.
					if(HWSharedPreferenceUtil.contains(mContext, "cs_huawei_comfire_delivery_url")) {
						baseURL = (String) HWSharedPreferenceUtil.getPreference(mContext, "cs_huawei_comfire_delivery_url", "");
						if(TextUtils.isEmpty(baseURL)) {
							baseURL = this.arrayList.get(0);
							Log.e("tag", "baseUrl:" + baseURL);
						}
					}else{
						baseURL = this.arrayList.get(0);
					}
				}else{
					// 之后依次使用尚未尝试的域名
					baseURL = avaiableURL.get(0);
				}

				String url = baseURL + URLScheme;
				// Removal by value, so a saved host absent from the list leaves the untried list
				// whole.
				avaiableURL.remove(baseURL);
				String paramStr = HttpUtil
							.prepareParam((HashMap<String, Object>) params[1]);

				Log.e(TAG, "第" + (retryCount - 1) + "次请求");
				Log.e(TAG, "请求URL：" + url);
				Log.e(TAG, "请求参数：" + paramStr);
				HttpURLConnection urlConn = null;
				String networkMethod = (String) params[2];
				if ("POST".equals(networkMethod)) {
					urlConn = (HttpURLConnection) new URL(url)
							.openConnection();
					urlConn.setRequestMethod("POST");
					
					urlConn.setDoOutput(true);
				} else if ("GET".equals(networkMethod)) {
					urlConn = (HttpURLConnection) new URL(url + "?" + paramStr)
							.openConnection();
					urlConn.setRequestMethod("GET");
				}
				urlConn.setConnectTimeout(TIME_OUT);
				urlConn.setReadTimeout(TIME_OUT);
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Charset", "UTF-8");
				urlConn.connect();
				
				// For POST the parameters travel as a UTF-8 body; for GET they are already in the
				// query string.
				if ("POST".equals(networkMethod)) {
					DataOutputStream dos = new DataOutputStream(
							urlConn.getOutputStream());
					dos.write(paramStr.getBytes(StandardCharsets.UTF_8));
					dos.flush();
					dos.close();
				}
				if (urlConn.getResponseCode() == 200) {
					// Stores the host that answered so this task type starts there next time.
					HWSharedPreferenceUtil.savePreference(mContext, "cs_huawei_comfire_delivery_url", baseURL);
					byte[] data = readStream(urlConn.getInputStream());
					result = new String(data, StandardCharsets.UTF_8);
					Log.e(TAG, "请求成功，返回数据如下：" + result);
					
				} else {
					Log.e(TAG, "请求失败：" + urlConn.getResponseCode());
					result = null;
					// Unlike the other task, the status code is not put in the reported text.
					exception = "请求失败";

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
				Log.e(TAG, "YdGameSDKMasterAsyTask-Exception"+e.toString());
				e.printStackTrace();
				exception = e.toString();
			}
		}
		return result;
	}

	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The callback gets the body on success, otherwise the last error text, then is cleared.
		if (callBack != null && !isCancelled()) {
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
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Called instead of onPostExecute after cancel; the callback still gets onCancel once.
		if (callBack != null) {
			Log.e(TAG, "网络请求:onCancelled()");
			callBack.onCancel(exception);
			callBack = null;
		}
	}

}
