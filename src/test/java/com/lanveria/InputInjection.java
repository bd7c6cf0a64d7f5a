/*
 * A Robolectric shadow of InputManagerGlobal. Its injectInputEvent hands key events to the game's
 * dispatchKeyEvent by posting them to the main looper, so they run only when that looper is idled.
 */
package com.lanveria;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.lanveria.engine.Game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * Plays the device's input dispatch, which Robolectric leaves out: a key event injected (as
 * Instrumentation.sendKeyDownUpSync does) goes to the game's window on the main thread.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class InputInjection extends ShadowInputManagerGlobal {
	@Implementation
	protected boolean injectInputEvent(final InputEvent event, int mode) {
		// For any event that is not a key, or when there is no game instance, it reports failure
		// and posts nothing.
		if (!(event instanceof KeyEvent) || Game.getInstance() == null) return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Game.getInstance().dispatchKeyEvent((KeyEvent) event);
			}
		});
		return true;
	}
}
