/*
 * Exposes typed switches read from the active plugin's manifest metadata through the shared plugin
 * manager, so every answer reflects whichever plugin package that manager has selected.
 */
package com.iflytek.aichang.plugin;

import android.text.TextUtils;

import com.iflytek.app.GlobalContext;

/**
 * plugin包中可以配置的一些特性
 * 
 */
public class FeatureManager {
	static final FeatureManager sFeatureManager = new FeatureManager();
	public static FeatureManager getInstance(){
		return sFeatureManager;
	}
	//能否混响
	public boolean hasReverbMax()
	{
		// A missing ReverbMax key reads as 0, so reverb counts as available only when the plugin
		// declares a positive maximum.
		return PluginManagerFactory.getInstance().getFeatureInt("ReverbMax") > 0;
	}
	/**
	 * 混响最大值
	 * @return
	 */
	public int getReverbMax(){
		int ReverbMax = PluginManagerFactory.getInstance().getFeatureInt("ReverbMax");
		return ReverbMax;
	}
	
	/**
	 * 是否需要显示切换音质
	 * 可用的Sink多于1个，那么在设置界面显示切换音质
	 * @return
	 */
	public boolean needSinkSettingUI(){
		// Short-circuits so SinkSettings is built only when a global context exists and an
		// ISinkSetting feature is declared; the UI then needs at least two available sinks.
		return (GlobalContext.globalContext() != null && hasISinkSetting() && new SinkSettings().getAvailableSinks().size()>1);
	}

	/**
	 * 是否有扩展的Sink设置
	 * @return
	 */
	public boolean hasISinkSetting(){
		String sinkSettings = PluginManagerFactory.getInstance().getFeature("ISinkSetting");
		return (!TextUtils.isEmpty(sinkSettings));
	}
	
	/**
	 * 是否是手机外的sink
	 */
	
	public boolean hasIMixDataReceiver(){
		String sinkSettings = PluginManagerFactory.getInstance().getFeature("IMixDataReceiver");
		return (!TextUtils.isEmpty(sinkSettings));
	}
	
	/**
	 * 是否编译有media的播放器
	 */
	public boolean hasMediaPlayer(){
		return getHardWareLevel() == 3;
	}
	
	/**
	 * A missing key reads as 0; the checks below treat 3 as a media player build, 4 as the Tmall
	 * box, and any positive level as set-top box support.
	 */
	public int getHardWareLevel(){
		return PluginManagerFactory.getInstance().getFeatureInt("HardWareLevel");
	}
	
	//是否支持机顶盒
	public boolean supportSettopBox(){
		return (getHardWareLevel() > 0);
	}
	
	//是否是天猫盒子
	public boolean  isTmallBox(){
		return getHardWareLevel() == 4;
	}
	
	//退出时是否需要显示退出对话框
	public boolean isShowExitDialog(){
		return getHardWareLevel() != 4;
	}
	
	//是否需要禁用系统音量
	public boolean isDisableSystemVolume(){
		return PluginManagerFactory.getInstance().getFeatureBoolean("DisableSystemVolume");
	}
}
