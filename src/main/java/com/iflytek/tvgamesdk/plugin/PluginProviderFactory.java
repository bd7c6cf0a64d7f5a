/*
 * Holds one PluginProvider, built once when this class first loads.
 */
package com.iflytek.tvgamesdk.plugin;

public class PluginProviderFactory {
    private static PluginProvider pluginProvider = new PluginProvider();

    public static PluginProvider getInstance(){
        return  pluginProvider;
    }
}
