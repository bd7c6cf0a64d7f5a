/*
 * Keeps one process-wide Context in a static field, which stays null until setAppInstance runs;
 * that call also sets the logger tag and the default crash handler.
 */
package com.iflytek.app;

import android.content.Context;

import com.iflytek.log.Logger;

/**
 * GlobalContext
 * <p/>
 * 全局上下文Context
 */
public class GlobalContext {
	
	private static Context appInstance;
	
	/**
	 * 获取全局上下文Context
	 * @return Context 
	 */
	public static Context globalContext() {
		return GlobalContext.appInstance;
	}
	
	/**
	 * 设置全局上下文Context
	 * @param appInstance Context
	 */
	public static void setAppInstance(Context appInstance) {
		// The package name is read before the assignment, so a null argument throws before any
		// static state changes.
		Logger.tag = appInstance.getPackageName();
		GlobalContext.appInstance = appInstance;
		Thread.setDefaultUncaughtExceptionHandler(AppException.getInstance(GlobalContext.appInstance));
	}
}
