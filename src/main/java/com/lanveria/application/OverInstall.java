/*
 * Runs when constructed: it reads the app's versionCode and looks up a per-version flag in the
 * "cy_overInstall" preferences. The first launch of a version finds 0, deletes the files/update
 * directory and stores 1, so later launches of that version leave the directory alone.
 */
package com.lanveria.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanveria.engine.Game;
import com.lanveria.util.TVFileUtil;

import java.io.File;
import java.util.ArrayList;

public class OverInstall {
	private static String SAVE_NAME = "cy_overInstall";
	private  final String TAG = "OverInstall";
	private String mVersionCodeStr = "";
	private Context mContext = null;
	private boolean enableClean = true;

	public OverInstall(Context context) {
		mContext = context;
		initVersion();
		checkOverInstall();
	}

	private void initVersion() {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info;
		try {
			// If the package is not found, mVersionCodeStr stays "" and the flag is stored under
			// the key "".
			info = pm.getPackageInfo(Game.getInstance().getPackageName(), 0);
			mVersionCodeStr = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * 检测当前版本是否首次运行(覆盖安装), 是则删除update目录
	 */
	private void checkOverInstall() {
		File updateDir = new File(mContext.getFilesDir().getAbsolutePath(),
				"update");
		// The key is the version code as text, e.g. "12"; 0 is the default for a version not yet
		// recorded.
		int status = load(mVersionCodeStr);

		if (enableClean) {
			if (status == 0) {
				if (updateDir.exists()) {
					TVFileUtil.deleteFolder(updateDir);
				}
				// commit writes synchronously, so the flag is stored before the constructor
				// returns.
				save(mVersionCodeStr, 1);
				Log.i("抬头", "清理目录update");
			}
		} else {
			ArrayList<String> cleanDir = new ArrayList<String>();
			cleanDir.add("/scripts/games/");
			cleanDir.add("/images/games/");
			cleanDir.add("/audio/ogg/games/");
		}
	}

	/**
	 * 保存版本号的状态
	 */
	public void save(String key, int value) {
		SharedPreferences sp = mContext.getSharedPreferences(
				SAVE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	/**
	 * 获取版本号的状态
	 */
	@SuppressLint("WorldReadableFiles")
	public int load(String key) {
		SharedPreferences sp = mContext.getSharedPreferences(
				SAVE_NAME, Context.MODE_WORLD_READABLE);
		// Returns 0 when the key is absent.
		return sp.getInt(key, 0);

	}


}
