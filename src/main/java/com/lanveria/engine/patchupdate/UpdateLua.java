package com.lanveria.engine.patchupdate;

/**
 * Lua 脚本补丁更新。更新包放在 files/update，由引擎在加载脚本时读取，Java 端只有启动和结束。
 */
public class UpdateLua {
	private static UpdateLua mInstance;

	public static UpdateLua getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateLua();
		}
		return mInstance;
	}

	public void init() {
	}

	public void uninit() {
	}
}
