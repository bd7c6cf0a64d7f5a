/*
 * Lazily creates and caches the "sdcard" and "update" directories under the app's files directory,
 * returning each path with a trailing separator. The first call creates the directory if needed
 * and runs a shell chmod 700 on it. Later calls return the cached string.
 */
package com.lanveria.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class SystemInfo {
	private static String internalUpdatePath = null;
	private static String internalSdcardPath = null;

	public static String getInternalSdcardPath(Context context) {
		if (TextUtils.isEmpty(internalSdcardPath)) {
			File f = new File(context.getFilesDir().getAbsolutePath(), "sdcard");
			// 没文件目录则创建
			if (!f.exists()) {
				f.mkdirs();
			}
			chmod("700", f.getAbsolutePath());
			internalSdcardPath = f.getAbsolutePath();
			// The trailing separator lets callers append a file name directly, as in path +
			// "a.zip".
			if (!internalSdcardPath.endsWith(File.separator)) {
				internalSdcardPath += File.separator;
			}
		}

		return internalSdcardPath;
	}

	// 应用内部存储目录
	public static String getInternalUpdatePath(Context context) {
		if (TextUtils.isEmpty(internalUpdatePath)) {
			String parent = context.getFilesDir().getAbsolutePath();

			File f = new File(parent, "update");
			// 没文件目录则创建
			if (!f.exists()) {
				f.mkdirs();
			}
			chmod("700", f.getAbsolutePath());
			internalUpdatePath = f.getAbsolutePath();
			if (!internalUpdatePath.endsWith(File.separator)) {
				internalUpdatePath += File.separator;
			}
		}

		return internalUpdatePath;
	}

	// 设置文件读写权限
	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			// The chmod process is started but not waited on, and any exception is swallowed.
			runtime.exec(command);
		} catch (Exception e) {

		}
	}
}
