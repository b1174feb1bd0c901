/*
 * Holds channel config values by key; initGameActivity stores one string for each configured key.
 */
package com.yd.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道配置：getConfigKeys中每个键及其在配置文件中的值
 */
public class CSMasterConfigInfo {
    private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

    public Map<String, Object> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
