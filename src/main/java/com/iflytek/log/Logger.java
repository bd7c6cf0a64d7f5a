/*
 * Each call to log, logByTag or log2File builds a new Logger with a logcat tag and an optional
 * file name. d and i print only while logFlag is set, and e always prints. Every level then calls
 * write, which appends a timestamped line to files/log/<name>.log. It does this only for file
 * loggers, only while logFlag is set, and only when the global context exists.
 */
package com.iflytek.log;

import android.content.Context;
import android.util.Log;

import com.iflytek.app.GlobalContext;

import java.io.File;
import java.io.FileWriter;

/**
 * 日志工具
 * <p/>
 * log()/logByTag(tag) 输出到logcat；log2File(name) 在调试开关(logFlag)打开时另追加到 files/log/name.log
 */
public class Logger {

	// 日志标签，GlobalContext 设置为包名
	public static String tag = "iflytek";

	// 调试开关，RunConfig 按调试配置设置；关闭时只输出错误日志
	public static boolean logFlag = false;

	private final String logTag;

	private final String fileName;

	private Logger(String logTag, String fileName) {
		this.logTag = logTag;
		this.fileName = fileName;
	}

	public static Logger log() {
		return new Logger(tag, null);
	}

	public static Logger logByTag(String logTag) {
		return new Logger(logTag, null);
	}

	public static Logger log2File(String name) {
		// With tag "iflytek" and name "net", this logs under iflytek_net and writes net.log.
		return new Logger(tag + "_" + name, name);
	}

	public void d(String msg) {
		if (logFlag) {
			Log.d(logTag, msg);
			write(msg);
		}
	}

	public void i(String msg) {
		if (logFlag) {
			Log.i(logTag, msg);
			write(msg);
		}
	}

	public void e(String msg) {
		Log.e(logTag, msg);
		write(msg);
	}

	public void e(String msg, Throwable tr) {
		Log.e(logTag, msg, tr);
		// The stack trace is folded into the file text because a file line has no separate
		// throwable.
		write(msg + "\n" + Log.getStackTraceString(tr));
	}

	// 写入日志文件
	private void write(String msg) {
		Context context = GlobalContext.globalContext();
		if (fileName == null || !logFlag || context == null) {
			return;
		}
		File dir = new File(context.getFilesDir(), "log");
		dir.mkdirs();
		// Locking on the class serializes appends from every instance, so lines from different
		// threads are not interleaved.
		synchronized (Logger.class) {
			try {
				FileWriter writer = new FileWriter(new File(dir, fileName + ".log"), true);
				writer.write(System.currentTimeMillis() + " " + msg + "\n");
				writer.close();
			} catch (Exception e) {
				// Write failures go only to logcat, and the caller never sees them.
				Log.e(logTag, "write log file failed", e);
			}
		}
	}
}
