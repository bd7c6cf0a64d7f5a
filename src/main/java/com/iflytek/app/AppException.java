/*
 * Process-wide crash handler that logs each uncaught exception with its thread name, then passes
 * it on to whichever default handler existed before it.
 */
package com.iflytek.app;

import android.content.Context;

import com.iflytek.log.Logger;

/**
 * 全局未捕获异常处理：记录日志后交给系统原来的处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static AppException instance;

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private AppException(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public static synchronized AppException getInstance(Context context) {
		if (instance == null) {
			// The earlier default handler is captured only on the first call, so every later call
			// returns the same instance.
			instance = new AppException(Thread.getDefaultUncaughtExceptionHandler());
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.log().e("uncaught exception in " + thread.getName(), ex);
		// With no earlier handler, the exception stops after logging.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
