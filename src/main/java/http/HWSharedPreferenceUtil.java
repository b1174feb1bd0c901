/*
 * Stores and reads single values in one private app preference file. The setter or getter is
 * picked from the runtime class of the value or of the default. Integer, Long, Float, Boolean and
 * String are the only types accepted; any other type, including null, throws
 * IllegalArgumentException. The request tasks use it to remember the last host that answered.
 */
package http;

import android.content.Context;
import android.content.SharedPreferences;

public class HWSharedPreferenceUtil {

    /**
     * Writes synchronously with commit(), so the value is on disk when this returns; a null value
     * fails every instanceof test and throws.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cs_huawei_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        editor.commit();
    }

    /**
     * The default's type picks the getter, so passing "" returns a String; if the stored value has
     * another type, the platform getter throws ClassCastException.
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cs_huawei_preference_file", Context.MODE_PRIVATE);

        Object result = null;
        if (defaultObject instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            result = sharedPreferences.getString(key, String.valueOf(defaultObject));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
        return result;
    }

    /**
     * Lets callers tell a missing key from a stored empty value.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cs_huawei_preference_file", Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

}
