/*
 * Routes Android key presses into the game engine by queuing them on the GL surface view. Every
 * key goes to LuaEvent, and the back key is also sent to GhostLib in a second queued task that
 * follows the Lua one.
 */
package com.lanveria.entity.core;

import android.util.Log;
import android.view.KeyEvent;

import com.lanveria.engine.made.AppGLSurfaceView;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.LuaEvent;

/**
 * 键盘事件分发
 */
public class KeyDispose
{
	public static KeyDispose mInstance;

	public static KeyDispose getInstance() {
		if (mInstance == null)
			mInstance = new KeyDispose();
		return mInstance;
	}

	/**
	 * 按键按下事件
	 * 
	 * @param keyCode
	 * @param event
	 * @param mGLView
	 * @return boolean
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, AppGLSurfaceView mGLView) {
		// Copied into locals so the queued tasks carry plain values rather than the KeyEvent.
		final int key = keyCode;
		final int action = event.getAction();
		Log.i("x", "keyCode: " + keyCode);
		mGLView.queueEvent(new Runnable() {
			public void run() {
				KeyDispose.getInstance().onKeyHandler(key, action);
			}
		});

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GhostLib.onKeyDown(key);
				}
			});
		}
		// Returns true for every key, so the press is reported as consumed.
		return true;
	}

	public void onKeyHandler(int keyCode, int action) {
		LuaEvent.onAndroidKeyDown(keyCode, action);
	}

	/**
	 * Called directly rather than queued, so it runs on the caller's thread.
	 */
	public void onKeyLongPress(int keyCode, int action, int repeatCount) {
		LuaEvent.onKeyLongPress(keyCode, action, repeatCount);
	}
}
