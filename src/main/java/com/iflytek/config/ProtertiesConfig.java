/*
 * Loads key-value settings from a properties stream once, then reads them as trimmed strings,
 * booleans or ints, falling back to the caller's default.
 */
package com.iflytek.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * properties格式的配置（读完关闭流；读不了时为空配置）
 */
public class ProtertiesConfig {

    private final Properties properties = new Properties();

    public ProtertiesConfig(InputStream in) {
        try {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not loading succeeded, so callers must not reuse it.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public String getString(String key, String defValue) {
        return properties.getProperty(key, defValue).trim();
    }

    public Boolean getBoolean(String key, boolean defValue) {
        String value = properties.getProperty(key);
        // Any value other than a case-insensitive "true", for example "yes", gives false rather
        // than the default.
        return value == null ? defValue : Boolean.valueOf(value.trim());
    }

    public int getInt(String key, int defValue) {
        try {
            // A missing key becomes "", which fails to parse, so both missing and non-numeric
            // values give defValue; " 8 " gives 8.
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
