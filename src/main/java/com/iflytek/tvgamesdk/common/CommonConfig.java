/*
 * Keeps one process-wide key-value store backed by SharedPrefConfig. init sets the store name only
 * on its first call, and getCommon otherwise creates the store lazily under a fixed default name,
 * so whichever of the two runs first decides the store used for the rest of the process.
 */
package com.iflytek.tvgamesdk.common;

import com.iflytek.config.SharedPrefConfig;
import com.iflytek.utils.string.StringUtil;

/**
 * 杂项key-value配置，未init时getCommon使用默认配置名
 */

public class CommonConfig {

    private static CommonConfig common = null;
    private SharedPrefConfig mSharedPrefConfig;

    public static void init(String configName) {
        if (common == null) {
            common = new CommonConfig(configName);
        }
    }


    public static CommonConfig getCommon() {
        if (common == null) {
            common = new CommonConfig("tvgame.sdk.CommonConfig");
        }
        if (common == null) {
            throw new NullPointerException("common must init");
        }
        return common;
    }

    private CommonConfig(String configName) {
        mSharedPrefConfig = new SharedPrefConfig();
        mSharedPrefConfig.open(configName);
    }

    public String getConfigValue(String key) {
        // A key that is absent reads as an empty string because of the "" default.
        String value = mSharedPrefConfig.getString(key, "");
        return StringUtil.defaultString(value);
    }

    public void saveConfigValue(String key, String value) {
        mSharedPrefConfig.putString(key, value);
    }

    /**
     * A missing key returns -1, so a caller cannot tell a stored -1 from a key that was never
     * saved.
     */
    public int getConfigIntValue(String key) {
        return mSharedPrefConfig.getInt(key, -1);
    }

    public void saveConfigValue(String key, int value) {
        mSharedPrefConfig.putInt(key, value);
    }

}
