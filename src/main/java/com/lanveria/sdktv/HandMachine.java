/*
 * Logs, under one tag, key/value pairs and init data passed to the Lua game side; nothing else
 * happens to them.
 */
package com.lanveria.sdktv;

import android.util.Log;

public class HandMachine {
    private static final String TAG = "HandMachine";

    public void callLua(String key,String value){
        Log.d(TAG, "lua游戏端获取到数据-----key:" + key + "-----" +
        		">value:" + value);
    }

    public void callLuaInitData(String value){
        Log.d(TAG, "callLuaInitData获取到的数据:"+ value.toString());
    }

}
