/*
 * Exposes four native services to Lua by registering callbacks with NativeHandler under fixed
 * event names: SD card state, network type, internal storage path, and app restart. Each callback
 * takes the Lua parameter string and returns either a one-key JSON object as text or an empty
 * string. registerEvent and unregisterEvent use the same static name strings, so registration must
 * come first and removal undoes it by name. The class is used through one lazily created instance
 * from getInstance.
 */
package com.lanveria.TVGames.NativeLuaEvent;

import android.os.Environment;
import android.util.Log;

import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.engine.Game;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SystemInfo;
import com.lanveria.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeTerminal {

    private static NativeTerminal mInstance = null;
    private static String TAG = "NativeTerminal";

    /**
     * These strings are the event names the Lua side sends, and they are the keys for both
     * registration and removal, so a change here must match the Lua caller.
     */
    private static String ILUA_GET_SDCARD_STATE = "getSDCardStateForLua";
    private static String ILUA_GET_NETWORK_TYPE = "getNetWorkTypeForLua";
    private static String ILUA_GET_INTERNAL_UPATH = "getInternalSdcardPathForLua";
    private static String ILUA_REBOOT = "rebootApp";

    /**
     * When true, the SD card callback logs both its parameter and its JSON result, while the
     * network and path callbacks log only the parameter.
     */
    private boolean mDebug = true;

    private NativeTerminal() {

    }

    public static NativeTerminal getInstance() {
        if (mInstance == null) {
            mInstance = new NativeTerminal();
        }
        return mInstance;
    }

    /**
     * 调用NativeHandler注册监听事件
     * <p/>
     * addEventListener方法两个参数分别为：
     * lua传过来的事件名
     * 回调方法
     */
    public void registerEvent() {
        /**
         * 获取SDCARD挂载状态：0未挂载，1可读写，2只读
         */
        NativeHandler.getInstance().addEventListener(ILUA_GET_SDCARD_STATE, new NativeHandler.NativeFunc() {
            @Override
            public String run(String param) {
                try {
                    if (mDebug) Log.d(TAG, ILUA_GET_SDCARD_STATE + " param=" + param);
                    JSONObject jsonObject = new JSONObject();
                    // MEDIA_MOUNTED maps to 1 and MEDIA_MOUNTED_READ_ONLY maps to 2; every other
                    // state string, such as removed or unmounted, keeps the default 0. A writable
                    // card therefore yields {"sdcard_state":1}.
                    String state = Environment.getExternalStorageState();
                    int ret = 0;
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        ret = 1;
                    } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                        ret = 2;
                    }
                    jsonObject.put("sdcard_state", ret);
                    if (mDebug) Log.d(TAG, ILUA_GET_SDCARD_STATE + " ret =" + jsonObject.toString());
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This line is reached only after a JSONException, so Lua receives an empty string
                // instead of JSON.
                return "";
            }
        });


        /**
         * 获取当前网络类型
         */
        NativeHandler.getInstance().addEventListener(ILUA_GET_NETWORK_TYPE, new NativeHandler.NativeFunc() {
            @Override
            public String run(String param) {
                if (mDebug) Log.d(TAG, ILUA_GET_NETWORK_TYPE + " param=" + param);
                String ret = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The integer from NetworkUtil is passed through unchanged, so its meaning is
                    // defined by that utility, not here.
                    int type = NetworkUtil.getNetworkType(Game.getInstance());
                    jsonObject.put("network_type", type);
                    ret = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ret stays "" if building the JSON failed.
                return ret;
            }
        });

        /**
         * 获取内部SDCARD路径
         */
        NativeHandler.getInstance().addEventListener(ILUA_GET_INTERNAL_UPATH, new NativeHandler.NativeFunc() {
            @Override
            public String run(String param) {
                if (mDebug) Log.d(TAG, ILUA_GET_INTERNAL_UPATH + " param=" + param);
                String ret = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The path from SystemInfo is stored exactly as returned under the key
                    // internal_sdcard_path.
                    String path = SystemInfo.getInternalSdcardPath(Game.getInstance());
                    jsonObject.put("internal_sdcard_path", path);
                    ret = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });

        /**
         * 重启APP
         */
        NativeHandler.getInstance().addEventListener(ILUA_REBOOT, new NativeHandler.NativeFunc() {
            @Override
            public String run(String param) {
                // The param string is ignored, and the callback returns an empty string after
                // asking Utility to restart the app.
                Utility.instance.rebootApp();
                return "";
            }
        });

    }

    /**
     * This removes the listeners under the same four names used in registerEvent.
     */
    public void unregisterEvent() {
        NativeHandler.getInstance().removeNativeEventListeners(ILUA_GET_SDCARD_STATE);
        NativeHandler.getInstance().removeNativeEventListeners(ILUA_GET_NETWORK_TYPE);
        NativeHandler.getInstance().removeNativeEventListeners(ILUA_GET_INTERNAL_UPATH);
        NativeHandler.getInstance().removeNativeEventListeners(ILUA_REBOOT);
    }
}
