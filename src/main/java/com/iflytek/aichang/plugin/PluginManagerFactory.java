/*
 * Holds the single process-wide plugin manager shared by every caller.
 */
package com.iflytek.aichang.plugin;

public class PluginManagerFactory {
	
	static final IPluginManager sPlugInManager = new PluginManager();
	
	public static IPluginManager getInstance(){
		return sPlugInManager;
	}
}
