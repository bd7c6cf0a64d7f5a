package com.lanveria.engine.patchupdate;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 后台任务线程：queueEvent 的任务按顺序在同一个线程上执行。
 */
public class GameTaskThread {
	private static GameTaskThread mInstance;
	private final Handler mHandler;

	private GameTaskThread() {
		HandlerThread thread = new HandlerThread("GameTaskThread");
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	public static synchronized GameTaskThread getInstance() {
		if (mInstance == null) {
			mInstance = new GameTaskThread();
		}
		return mInstance;
	}

	public void queueEvent(Runnable r) {
		mHandler.post(r);
	}
}
