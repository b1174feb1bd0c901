/*
 * Keeps one app-wide oaid value and the Context passed to initOaid, and forwards lookups to
 * OAIDReflexUtil. initOaid should run first, because getToutiaoOaid and OAID pass mContext on to
 * OAIDReflexUtil. getToutiaoOaid and getBaiduOaid call getOaid by reflection on helper classes
 * when those classes exist. OAID saves non-null results in the "cs_preference_file" preferences
 * under the key "oaid".
 */
package com.yd.master.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yd.master.callback.CSOAIDCallBack;

import java.lang.reflect.Method;

public class OaIdUtils {
	private static String oaid = null;
	public static Context mContext;

	public static void initOaid(Context context) {
		try {
			mContext = context;
			OAIDReflexUtil.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getToutiaoOaid() {
		try {
			Class<?> clazz = Class.forName("com.cs.csgamesdk.util.ToutiaoSDKUtils");
			// Needs an accessible no-argument constructor; any failure is logged and the current
			// oaid is returned.
			Object instance = clazz.newInstance();
			Method method = clazz.getMethod("getOaid");
			oaid = (String) method.invoke(instance);
			Log.e("tag", "测试：" + oaid);
			// The value returned is oaid as it stands when this method returns, so the
			// OAIDReflexUtil result appears only if its callback has already run.
			if (oaid == null || TextUtils.isEmpty(oaid)) {
				OAIDReflexUtil.getOaid(mContext, new OAIDReflexUtil.OAIDCallBack() {
					@Override
					public void valid(String oaid) {
						Log.e("tag", "OAIDReflexUtil：" + oaid);
						OaIdUtils.oaid = oaid;
					}
				});
			}
		} catch (Exception e) {
			Log.e("tag", "异常："+e.toString());
			e.printStackTrace();
		}

		return oaid;
	}

	public static String getBaiduOaid() {
		String baiduOaid = null;
		try {
			Class<?> clazz = Class.forName("com.cs.csgamesdk.util.CSoaidReflectUtil");
			Object instance = clazz.newInstance();
			Method method = clazz.getMethod("getOaid");
			baiduOaid = (String) method.invoke(instance);
			Log.e("tag", "测试baidu_oaid：" + baiduOaid);
		} catch (Exception e) {
			Log.e("tag", "异常："+e.toString());
		}
		return baiduOaid;
	}

	public static void OAID(final Context context, final CSOAIDCallBack callBack) {
		try{
			// Once oaid is set, callBack gets it at once.
			if (oaid == null || TextUtils.isEmpty(oaid)) {
				OAIDReflexUtil.getOaid(mContext, new OAIDReflexUtil.OAIDCallBack() {
					@Override
					public void valid(String oaid) {
						Log.e("tag", "OAIDReflexUtil：" + oaid);
						OaIdUtils.oaid = oaid;
						// The callback also receives null when no ID was obtained.
						callBack.getOAIDSuccess(OaIdUtils.oaid);
						if (OaIdUtils.oaid != null || !TextUtils.isEmpty(OaIdUtils.oaid)) {
							SharedPreferences cs_preference_file = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = cs_preference_file.edit();
							edit.putString("oaid", OaIdUtils.oaid);
							// commit writes synchronously on the calling thread.
							edit.commit();
						}
					}
				});
			} else {
				callBack.getOAIDSuccess(oaid);
			}
		}catch (Exception e){

		}
	}

	public static String getOAID() {
		// Empty oaid: getToutiaoOaid is called up to three times, and its value is returned unless
		// it is empty or "null", in which case the string "null" is returned. A stored "null"
		// gives "". Example: oaid null and a helper returning "abc" gives "abc".
		return TextUtils.isEmpty(oaid) ? (!TextUtils.isEmpty(getToutiaoOaid()) && !getToutiaoOaid().equals("null") ? getToutiaoOaid() : "null") : oaid.equals("null") ? "" : oaid;
	}
}
