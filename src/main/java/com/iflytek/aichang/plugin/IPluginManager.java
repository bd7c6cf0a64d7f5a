/*
 * Contract for a plugin manager that reads feature values from the selected plugin and creates
 * plugin objects whose class name is found by interface simple name.
 */
package com.iflytek.aichang.plugin;

/**
 * 插件管理器
 */
public interface IPluginManager
{
	interface PackageChangedListener
	{
		/**
		 * 监听软件包变化。
		 */
		void packageChanged();
	}
	
	/**
	 * 更新支持的插件列表
	 */
	void packageChanged();
	/**
	 * 获取特性值
	 * @param featureName
	 * @return 从插件获取的特性值
	 */
	String getFeature(String featureName);
	
	/**
	 * 
	 * @return 从插件获取的特性值
	 */
	int getFeatureInt(String featureName);
	
	/**
	 * @return 从插件获取的特性值
	 */
	boolean getFeatureBoolean(String featureName);
	
	/**
	 * 创建一个指定类型的接口，类型名Class.getSimpleName()必需与插件项中一致。
	 * @param interfaceClass 接口类型
	 * @return 创建类型名为接口类名的实例
	 */
	<T> T newInstance(Class<T> interfaceClass);
}
