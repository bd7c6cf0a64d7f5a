/*
 * Reads device identity and screen size through the global context.
 */
package com.iflytek.utils.phone;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.iflytek.app.GlobalContext;

/**
 * 设备信息：系统服务、设备标识、屏幕尺寸（全局上下文）
 */
public class PhoneUtil {

    public static Object getSystemService(String name) {
        return GlobalContext.globalContext().getSystemService(name);
    }

    /**
     * IMEI；没有电话模块（电视盒子）或无权限时用设备唯一标识
     */
    public static String getIMEI() {
        String imei = null;
        try {
            // Any failure here, including a missing telephony service or a denied permission, is
            // swallowed so the fallback applies.
            imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        // Null and empty IMEI both fall back, giving ANDROID_ID, or "" when that is also missing.
        return imei == null || imei.isEmpty() ? getDeviceUniqueId() : imei;
    }

    /**
     * 设备唯一标识（ANDROID_ID），取不到时为""
     */
    public static String getDeviceUniqueId() {
        String id = Settings.Secure.getString(GlobalContext.globalContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth() {
        // These are the pixel sizes the current resources report, which follow the current
        // orientation.
        return GlobalContext.globalContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GlobalContext.globalContext().getResources().getDisplayMetrics().heightPixels;
    }
}
