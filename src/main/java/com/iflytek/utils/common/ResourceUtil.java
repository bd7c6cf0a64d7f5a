/*
 * Reads manifest meta-data values and string resources through the global context.
 */
package com.iflytek.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.iflytek.app.GlobalContext;

public class ResourceUtil {

    /**
     * application节点下的meta-data值，没有时为""
     */
    public static String getMetaValue(String key) {
        Context context = GlobalContext.globalContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get(key) != null) {
                // Values of any type are turned into text, for example integer meta-data 100 gives
                // "100".
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing key, a missing meta-data block and an unknown package all give the empty
        // string.
        return "";
    }

    public static String getString(int resId) {
        return GlobalContext.globalContext().getString(resId);
    }
}
