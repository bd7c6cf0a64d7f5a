/*
 * Shows short toasts on the application context from GlobalContext and suppresses quick repeats.
 * mLastStr and mLastTime remember the last message shown and when it was shown.
 */
package com.iflytek.utils.common;

import android.widget.Toast;

import com.iflytek.app.GlobalContext;
import com.iflytek.utils.string.StringUtil;

/**
 * Toast相关操作。
 */
public class ToastUtil {

	private static long	mLastTime;
	private static String	mLastStr;

	/**
	 * 显示Toast。
	 * 
	 * @param resId
	 *            资源ID
	 */
	public static void toast(int resId) {
		toast(ResourceUtil.getString(resId));
	}

	/**
	 * 显示Toast。
	 * 
	 * @param msg
	 *            消息
	 */

	public static void toast(String msg) {
		// The toast is shown at once when StringUtil.equals finds the text different from the last
		// one; identical text repeats only after 2000 ms, e.g. shown at t=0, dropped at 1999,
		// shown at 2000.
		if (!StringUtil.equals(msg, mLastStr)
				|| System.currentTimeMillis() - mLastTime >= 2000) {
			mLastStr = msg;
			mLastTime = System.currentTimeMillis();
			Toast.makeText(GlobalContext.globalContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

}
