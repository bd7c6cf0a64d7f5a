/*
 * Wraps one private SharedPreferences file of the global context; open must be called before any
 * getter or setter, since all of them use the file it selects.
 */
package com.iflytek.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.app.GlobalContext;

/**
 * SharedPreferences上的key-value配置（全局上下文）
 */
public class SharedPrefConfig {

    private SharedPreferences preferences;

    public void open(String name) {
        preferences = GlobalContext.globalContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to storage before returning, so the value is saved once the call ends.
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
