package com.lanveria.sdkutil;

import android.util.Log;

import com.lanveria.constant.StaticParams;

/**
 * 活动中心日志：d/i 只在 StaticParams.isDebug 时输出，w/e 总是输出。
 */
public class LogUtil {
	private static final String TAG = "LanveriaSDK";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (StaticParams.isDebug) Log.d(tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (StaticParams.isDebug) Log.i(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
