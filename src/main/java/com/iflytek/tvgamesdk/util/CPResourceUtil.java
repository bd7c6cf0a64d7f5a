/*
 * Resolves layout, view and drawable ids by name through Resources.getIdentifier in the context's
 * own package.
 */
package com.iflytek.tvgamesdk.util;

import android.content.Context;

/**
 * 按名字取应用资源的id
 */
public class CPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, so callers should check before
        // using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
