/*
 * Reads the bundled assets properties file, loading it again on every call with no caching. As a
 * result, each getAppgameAppId call also reloads the whole file.
 */
package com.yd.master.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的SDK配置文件
 */
public class ConfigUtil {
    public static final String CONFIG_FILE = "cs_master_config.properties";

    /** 配置文件内容，读取失败时为空 */
    public static Properties getConfig(Context context) {
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open(CONFIG_FILE);
            properties.load(is);
            is.close();
        } catch (Exception e) {
            LogUtil.e("tag", "读取配置文件失败：" + e.toString());
        }
        return properties;
    }

    /** 游戏id */
    public static String getAppgameAppId(Context context) {
        // Returns an empty string when game_id is absent.
        return getConfig(context).getProperty("game_id", "");
    }
}
