package com.lanveria.util;

import android.content.Intent;
import android.os.Process;

import com.lanveria.engine.Game;

import java.io.RandomAccessFile;

public class Utility {
	public static Utility instance = new Utility();

	/** 退出游戏：关闭界面并结束进程 */
	public void exitApp() {
		Game game = Game.getInstance();
		game.finish();
		Process.killProcess(Process.myPid());
	}

	/** 重启游戏：重新打开启动界面后退出当前进程 */
	public void rebootApp() {
		Game game = Game.getInstance();
		Intent intent = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		game.startActivity(intent);
		exitApp();
	}

	/** 本进程占用的 CPU 时间（jiffies），读不到时为 -1 */
	public static long getProcessCpuRate() {
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/" + Process.myPid() + "/stat", "r");
			String[] fields = reader.readLine().split(" ");
			reader.close();
			return Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
		} catch (Exception e) {
			return -1;
		}
	}
}
