/*
 * Wraps the IPlugin implementation named by the active plugin, forwarding each call and treating a
 * missing instance as unsupported, with no-op load and unload.
 */
package com.iflytek.aichang.plugin;

import android.content.Context;

import com.cmcc.karaoke.plugin.IPlugin;

public class Plugin implements IPlugin{

	IPlugin mPlugin;
	public Plugin(){
		mPlugin = PluginManagerFactory.getInstance().newInstance(IPlugin.class);
	}
	
	@Override
	public boolean isSupport(Context context) {
		return mPlugin != null && mPlugin.isSupport(context);
	}

	@Override
	public void onPluginLoad(Context context) {
		if(mPlugin != null){
			mPlugin.onPluginLoad(context);
		}
	}

	@Override
	public void onPluginUnload() {
		if(mPlugin != null){
			mPlugin.onPluginUnload();
		}
	}
}
