/*
 * Stand-in for the Lua engine's activity (the engine's Java glue is not part of this project).
 * It keeps one "Lua thread" that runOnLuaThread posts to and checkThread recognises, routes
 * message 1 of its handler to AppHttpPost.HandleTimeout, and hands key presses to KeyDispose
 * (down, long press) and LuaEvent (up) as the engine does.
 */
package com.lanveria.engine.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.lanveria.entity.core.KeyDispose;

public class AppActivity extends Activity {
	private static AppActivity sInstance;
	private static HandlerThread sLuaThread;
	private static Handler sLuaHandler;
	private static Handler sHandler;
	protected AppGLSurfaceView mGLView;

	public static AppActivity getInstance() {
		return sInstance;
	}

	public static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						AppHttpPost.HandleTimeout(msg);
					}
				}
			};
		}
		return sHandler;
	}

	private static synchronized Handler luaHandler() {
		if (sLuaThread == null) {
			sLuaThread = new HandlerThread("LuaThread");
			sLuaThread.start();
			sLuaHandler = new Handler(sLuaThread.getLooper());
		}
		return sLuaHandler;
	}

	public static boolean checkThread() {
		return Thread.currentThread() == luaHandler().getLooper().getThread();
	}

	static void runOnLuaThreadStatic(Runnable r) {
		luaHandler().post(r);
	}

	public void runOnLuaThread(Runnable r) {
		runOnLuaThreadStatic(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		clearAllExternalStorageWhenInstall();
		mGLView = new AppGLSurfaceView(this);
		setContentView(mGLView);
		OnBeforeLuaLoad();
	}

	protected void clearAllExternalStorageWhenInstall() {
	}

	public void OnBeforeLuaLoad() {
	}

	public void onBeforeKillProcess() {
	}

	public void OnLuaCall() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.startTracking();
		return KeyDispose.getInstance().onKeyDown(keyCode, event, mGLView);
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		mGLView.queueEvent(new Runnable() {
			public void run() {
				KeyDispose.getInstance().onKeyLongPress(keyCode, event.getAction(), event.getRepeatCount());
			}
		});
		return true;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		mGLView.queueEvent(new Runnable() {
			public void run() {
				LuaEvent.onAndroidKeyUp(keyCode, event.getAction());
			}
		});
		return true;
	}
}
