package com.iflytek.app;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记入日志后交给原来的处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static AppException instance;
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final String tag;

	private AppException(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		tag = context.getPackageName();
	}

	public static synchronized AppException getInstance(Context context) {
		if (instance == null) {
			instance = new AppException(context);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(tag, "uncaught in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
