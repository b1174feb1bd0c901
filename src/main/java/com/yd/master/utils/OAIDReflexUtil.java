/*
 * Obtains the device OAID by reflection against whichever MSA identifier SDK API is present at
 * runtime, so the app builds without that SDK. init either calls JLibrary.InitEntry or, when that
 * class is missing, loads the msaoaidsec native library if a matching file is in the native
 * library directory. getOaid answers from the static OAID cache or runs realGetOAID. realGetOAID
 * tries the 1.0.13 API and, on ClassNotFoundException, falls back to the 2.0 API (certificate plus
 * timeout). The 2.0 path falls back in turn to the 1.0.25 API. Results reach the caller through
 * the SDK's listener proxy, with null when the ID is unsupported or a step fails.
 */
package com.yd.master.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OAIDReflexUtil {
	/**
	 * Used only by loadPemFromAssetFile; the Logger methods use their own fixed tag.
	 */
	private static final String TAG = OAIDReflexUtil.class.getSimpleName();

	/**
	 * Holds the result of InitCert; while it is false, every 2.0 query calls InitCert again, and
	 * once it is true the certificate is not registered again.
	 */
	private static boolean initCert = false;
	/**
	 * Same pattern as initCert, for the result of setGlobalTimeout.
	 */
	private static boolean globalTimeout = false;
	/**
	 * Overwritten in get200VersionOAID with the package name as prefix, e.g.
	 * "com.example.app.cert.pem".
	 */
	private static String ASSET_FILE_NAME_CERT = ".cert.pem";
	/**
	 * Cache read by getOaid; a null value means nothing usable has been stored, so the next call
	 * queries the SDK again.
	 */
	public static String OAID = null;
	public interface OAIDCallBack {
		void valid(String oaid);
	}
	/**
	 * 初始化方法
	 * @param application
	 */
	public static void init(Context application) {
		// 初始化SDK
		try {
			// If JLibrary is absent, the ClassNotFoundException branch below loads the native
			// library instead.
			Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
			Method mth = clazz.getMethod("InitEntry", Context.class);
			mth.invoke(null, application);
			Logger("======初始化 oaid 1.0.13======");
		}catch (ClassNotFoundException e) {
			//加载so库
			try {
				// soFileExist matches by substring, so a file such as "libmsaoaidsec.so" counts.
				if(soFileExist(application,"msaoaidsec")){
					Logger("------msaoaidsec.so exist");
					System.loadLibrary("msaoaidsec");
				}else {
					Logger("------msaoaidsec.so not exist");
				}
			} catch (Exception E) {
				E.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读取OAID
	 * @param context
	 * @param oaidCallBack
	 */
	public static void getOaid(Context context, final OAIDCallBack oaidCallBack) {
		// Only a non-null value short-circuits; a null result from an earlier query leads to a
		// fresh query.
		if (OAID !=null){
			oaidCallBack.valid(OAID);
			return;
		}
		realGetOAID(context, oaidCallBack);
	}

	private static void realGetOAID(final Context context, OAIDCallBack oaidCallBack) {
		// Wraps the caller's callback so answers from the 1.0.13 listener and from the whole
		// fallback chain are also written to OAID before the caller sees them.
		OAIDCallBack cachingCallBack = new OAIDCallBack() {
			@Override
			public void valid(String s) {
				OAID = s;
				oaidCallBack.valid(OAID);
			}
		};
		print("**以下错误信息可忽略**");
		try {

			// If either 1.0.13 class is missing, control moves to the ClassNotFoundException
			// branch and the 2.0 API.
			Class<?> idsuplistcls = Class.forName("com.bun.supplier.IIdentifierListener");
			Class<?> mdidcls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			Method methodInitSdk = mdidcls.getMethod(
					"InitSdk", Context.class , Boolean.TYPE,  idsuplistcls);
			Object retVal = methodInitSdk.invoke(null,
					context,

					Boolean.TRUE,
					Proxy.newProxyInstance(context.getClass().getClassLoader(), new Class[]{idsuplistcls}, new InvocationHandler() {
						@Override
						public final Object invoke(Object proxy, Method method, Object[] args) {
							if (method != null && "OnSupport".equals(method.getName()) && args != null) {
								try {
									// In this API the supplier object is read from the second
									// argument.
									Object ids = args[1];
									if (ids != null) {
										Class<?> idscls = Class.forName("com.bun.supplier.IdSupplier");
										boolean isSupported = (boolean) idscls.getMethod("isSupported").invoke(ids);

										if (isSupported) {
											String oaid = (String) idscls.getMethod("getOAID").invoke(ids);
											cachingCallBack.valid(oaid);
											Logger("oaid 1.0.13: OnSupport get oaid success oaid " + String.valueOf(oaid));
										} else {
											cachingCallBack.valid(null);
											Logger( "oaid 1.0.13: OnSupport with nothing");
										}
									}

								} catch (Exception exception) {
									cachingCallBack.valid(null);
									Logger("oaid 1.0.13: OnSupport Exception ", exception);
								}
							}

							return null;
						}
					})
			);
			// The Integer returned by InitSdk is only logged; the OAID itself arrives through the
			// proxy above.
			String retCode = String.valueOf(((Integer) retVal).intValue());
			Logger("oaid 1.0.13: InitSdk Code " + retCode);
		} catch (ClassNotFoundException e) {

			Logger("oaid 1.0.13: get Exception ", e);
			// Fallback chain: 2.0 API, then 1.0.25 API, all reporting through cachingCallBack.
			get200VersionOAID(context, cachingCallBack);
		} catch (Exception e) {

			Logger("oaid 1.0.13: get Exception ", e);
			cachingCallBack.valid(null);
		}

		print("**以上错误信息可忽略**");

	}

	private static void commonOAIDFun(Context context, OAIDCallBack oaidCallBack) {

	}

	//获取1.0.25版本的OAID
	private static void get1025VersionOAID(Context context,final OAIDCallBack oaidCallBack) {
		try {
			//检查MainMdidSdk类是否存在
			Class.forName("com.bun.miitmdid.core.MainMdidSdk");
			//反射core包下MdidSdkHelper类
			Class<?> clazz2 = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
			//反射interfaces包下IIdentifierListener类
			Class<?> idc = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
			//获取InitSdk方法
			Method mInitSdk = clazz2.getMethod("InitSdk", Context.class, boolean.class, idc);

			Object obj = mInitSdk.invoke(null, context, true, Proxy.newProxyInstance(context.getClass().getClassLoader(), new Class[]{idc}, new InvocationHandler() {
				@Override
				public final Object invoke(Object proxy, Method method, Object[] args) {
					if (method != null && "OnSupport".equals(method.getName()) && args != null) {
						try {
							// Takes the supplier from the last argument, unlike args[1] in the
							// 1.0.13 listener.
							Object ids = args[args.length - 1];
							if (ids != null) {
								Class<?> idcls = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

								boolean isSupported = (boolean) idcls.getMethod("isSupported").invoke(ids);
								//判断是否支持oaid
								if (isSupported) {
									//获取oaid
									String oaid = (String) idcls.getMethod("getOAID").invoke(ids);
									Logger("oaid 1.0.25 ： " + String.valueOf(oaid));
									oaidCallBack.valid(oaid);
									OAID = oaid;
									Logger("oaid 1.0.25：get oaid success");
								} else {
									oaidCallBack.valid(null);
									Logger("oaid 1.0.25 ：OnSupport with nothing");
								}
							}
						} catch (Exception e) {
							oaidCallBack.valid(null);
							Logger("oaid 1.0.25 ：OnSupport Exception ", e);
						}
					}
					return null;
				}
			}));
			//初始化值
			int code = (int) obj;
			Logger("oaid 1.0.25: InitSdk Code :" + code);

		} catch (Exception e) {
			Logger("oaid 1.0.25: get Exception ", e);
			oaidCallBack.valid(null);
		}
	}
	//获取2.0版本的OAID
	private static void get200VersionOAID(Context context,final OAIDCallBack oaidCallBack) {
		try {
			//检查是否有CertChecker类
			Class.forName("com.bun.miitmdid.core.CertChecker");
			//如果获取不到抛出ClassNotFoundException异常
			Class<?> clazz2 = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

			//反射interfaces包下IIdentifierListener类
			Class<?> idc = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
			ASSET_FILE_NAME_CERT = context.getPackageName() + ".cert.pem";
			// A missing certificate is only logged; loadPemFromAssetFile then returns "" and that
			// empty string is passed to InitCert.
			if (!assetsFileExist(context, ASSET_FILE_NAME_CERT)) {
				Logger(" oaid 证书不存在:"+ASSET_FILE_NAME_CERT);
			}
			if (!initCert) {
				//初始化证书
				Method mInitCert = clazz2.getMethod("InitCert", Context.class, String.class);
				Object obj = mInitCert.invoke(null, context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
				initCert = (boolean) obj;
			}
			Logger("initCert:" + (initCert ? " cert init success(证书初始化成功) " : " cert init failed(证书初始化失败)"));
			if (initCert) {
				//超时时间设置为5000(ms)
				if (!globalTimeout) {
					Method mGlobalTimeout = clazz2.getMethod("setGlobalTimeout", long.class);
					// The int 5000 is widened to the long parameter by Method.invoke.
					Object obj = mGlobalTimeout.invoke(null, 5000);
					globalTimeout = (boolean) obj;
				}
				//获取InitSdk方法
				Method mInitSdk = clazz2.getMethod("InitSdk", Context.class, boolean.class, idc);
				Object obj = mInitSdk.invoke(null, context, true, Proxy.newProxyInstance(context.getClass().getClassLoader(), new Class[]{idc}, new InvocationHandler() {
					@Override
					public final Object invoke(Object proxy, Method method, Object[] args) {
						// The 2.0 listener method is "onSupport" in lower case, and the supplier
						// is its first argument.
						if (method != null && "onSupport".equals(method.getName()) && args != null) {
							try {
								Object ids = args[0];
								if (ids != null) {

									Class<?> idcls = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

									boolean isSupported = (boolean) idcls.getMethod("isSupported").invoke(ids);

									if (isSupported) {
										String oaid = (String) idcls.getMethod("getOAID").invoke(ids);
										oaidCallBack.valid(oaid);
										OAID = oaid;
										Logger("oaid 2.0.0 get oaid success oaid ："+String.valueOf(oaid));
									} else {
										oaidCallBack.valid(null);
										Logger("oaid 2.0.0: OnSupport with nothing");
									}
								}
							} catch (Exception e) {
								oaidCallBack.valid(null);
								Logger("oaid 2.0.0: OnSupport Exception ", e);
							}
						}
						return null;
					}
				}));
				//初始化值
				int code = (int) obj;
				Logger("oaid 2.0.0 InitSdk Code:" + code);
			} else {
				// Without a registered certificate InitSdk is not called and the caller gets null.
				Logger("oaid 2.0.0: cer init failed(证书初始化失败)");
				oaidCallBack.valid(null);
			}
		} catch (ClassNotFoundException e) {
			Logger("oaid 2.0.0: get Exception ", e);
			get1025VersionOAID(context,oaidCallBack);
		} catch (Exception e) {
			Logger("oaid 2.0.0: get Exception ", e);
			oaidCallBack.valid(null);
		}
	}


	//日志输出开关
	private static boolean isDebug = true;
	/**
	 * Logs at error level under the tag "OAIDReflex" only while isDebug is true.
	 */
	public static void Logger(String str, Throwable throwable) {
		if (isDebug) {
			Log.e("OAIDReflex", String.valueOf(str), throwable);
		}
	}
	public static void Logger(String str) {
		if (isDebug) {
			Log.e("OAIDReflex", String.valueOf(str));
		}
	}
	public static void print(String str) {
		if (isDebug) {
			// Banner lines are logged with an empty tag.
			Log.d("", "=================================================================");
			Log.d("", "=======================" + str + "=======================");
			Log.d("", "=================================================================");
		}
	}

	/**
	 * 判断assets根目录下是否有相应的文件
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean assetsFileExist(Context context, String name) {

		try {
			// Lists only the assets root; a name matches only exactly, after trimming the
			// argument, and any listing failure gives false.
			String[] files = context.getAssets().list("");
			if(files != null) {
				for(String file : files) {
					if(file.equals(name.trim())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static boolean soFileExist(Context context, String name) {
		try {
			Logger("nativeLibraryDir:"+context.getApplicationInfo().nativeLibraryDir);
			// Any file in the native library directory whose name contains the trimmed name counts
			// as a match.
			File file = new File(context.getApplicationInfo().nativeLibraryDir);
			String[] files = file.list();
			if(files != null) {
				for(String file1 : files) {
					if(file1.contains(name.trim())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 不加载证书会获取不到oaid的值，此方法为读取证书
	 * @param context
	 * @param filepath
	 * @return
	 */
	static String loadPemFromAssetFile(Context context, String filepath) {
		try {
			// Reads line by line and appends '\n' after each line, so "\r\n" endings become '\n'
			// and the text always ends with a newline. An IOException gives "".
			InputStream is = context.getAssets().open(filepath);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder result = new StringBuilder();
			while ((line = bufferedReader.readLine()) != null) {
				result.append(line);
				result.append('\n');
			}
			return result.toString();
		} catch (IOException e) {
			Log.e(TAG, "loadPemFromAssetFile failed");
		}
		return "";
	}
}
