/*
 * Stand-in for the Lua engine's GL view. There is no renderer here: queueEvent runs the event
 * on the engine's Lua thread, where the real view's GL thread would run it.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class AppGLSurfaceView extends GLSurfaceView {
	public AppGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Android's GLSurfaceView runs queued events on its GL thread, but here they go to the Lua
	 * HandlerThread.
	 */
	@Override
	public void queueEvent(Runnable r) {
		AppActivity.runOnLuaThreadStatic(r);
	}
}
