/*
 * Returns the device's primary and secondary CPU ABI strings from android.os.Build.
 */
package com.iflytek.aichang.tv.utils;

import android.os.Build;

public class DeviceUtils {

    public static String get_CPU_ABI() {
        return Build.CPU_ABI;
    }

    public static String get_CPU_ABI2() {
        return Build.CPU_ABI2;
    }
}
