/*
 * Picks one plugin APK, loads classes from it and answers feature lookups from its manifest
 * metadata. getCurrentPlugin chooses the plugin once and caches it, trying three sources in turn:
 * installed packages that answer the plugin service action, then APKs bundled in the assets plugin
 * folder and copied into app data, then the bundled empty APK. An installed or bundled candidate
 * is accepted only if its metadata names an IPlugin class whose instance reports isSupport as
 * true. Plugin classes come from a DexClassLoader cached per package name. The feature getters and
 * newInstance all go through getCurrentPlugin.
 */
package com.iflytek.aichang.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.cmcc.karaoke.plugin.IPlugin;
import com.iflytek.aichang.tv.utils.ApkUtil;
import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.utils.common.FileUtil;
import com.iflytek.utils.hash.SHA1;
import com.iflytek.utils.storage.AssetsUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class PluginManager implements IPluginManager {
	private static final String PLUGIN_SERVICE = "com.cmcc.karaoke.plugin";
	
	private static final String OPTIMIZED_DIRECTORY = "opt";
	private static final String PLUGIN_LIBS = "libs";
	
	private static final String EMPTY_PLUGIN_APK = "empty.apk";
	private static final String ASSET_PLUGIN_APK = "asset.apk";
	private static final String ASSET_PLUGIN_CONFIG = "asset.cfg";
	private static final String PLUGIN_FOLDER = "comiflytekgame/plugin";
	
	private static final String OS_SEP = "/";//os separator
	
	/**
	 * Evaluated when the class loads, so GlobalContext must already hold a context by then; every
	 * plugin file lives under dataDir/comiflytekgame/plugin.
	 */
	private static final String ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH = GlobalContext.globalContext().getApplicationInfo().dataDir; 
	private static final String ASSET_PLUGIN_APK_FULL_PATH = ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + ASSET_PLUGIN_APK;	
	/**
	 * Holds the asset file name whose copy currently sits at asset.apk, letting a later start
	 * reuse that copy after a hash check instead of copying again.
	 */
	private static final String ASSET_PLUGIN_CONFIG_FULL_PATH = ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + ASSET_PLUGIN_CONFIG;
	private static final String ASSET_PLUGIN_LIBS_FULL_PATH = ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + PLUGIN_LIBS;
	private static final String PLUGIN_OPTIMIZED_FULL_PATH = ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH  + OS_SEP + PLUGIN_FOLDER + OS_SEP + OPTIMIZED_DIRECTORY;
	
	/**
	 *  用于存放已获取过的包的class loader
	 */
	HashMap<String, ClassLoader> mPackageClassLoader = new HashMap<String, ClassLoader>();
	
	/**
	 * Once set, later calls to getCurrentPlugin return this value without searching again.
	 */
	private ApplicationInfo mCurrentPluginAppInfo = null;
	
	@Override
	public void packageChanged() {
	}
	
	private List<ApplicationInfo> getInstalledPackageList(){
		List<ApplicationInfo> packageList = new ArrayList<ApplicationInfo>();		
		PackageManager pm = GlobalContext.globalContext().getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentServices(new Intent(PLUGIN_SERVICE),PackageManager.GET_META_DATA);
		
		for (ResolveInfo ri : resolveInfos)
		{
			// Code is only loaded from a plugin of the system image or one signed as this app is.
			if ((ri.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| pm.checkSignatures(GlobalContext.globalContext().getPackageName(), ri.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH)
				packageList.add(ri.serviceInfo.applicationInfo);
		}
		return packageList;
	}
	
	/**
	 * The class name comes from the metadata key "IPlugin", the same key newInstance would use for
	 * IPlugin.class; an InstantiationError from creating that class propagates to the caller
	 * instead of yielding false.
	 */
	private boolean verify(ApplicationInfo app){
		boolean result = false;
		String className = app.metaData.getString("IPlugin");
		if (className != null)
		{
			IPlugin verifier = newInstace(app, className, IPlugin.class);
			if (verifier != null)
				result = verifier.isSupport(GlobalContext.globalContext());
		}
		
		return result;
	}
	
	/**
	 * Each step runs only if the previous one found nothing, so an installed plugin beats a
	 * bundled one, and the empty APK is used only when neither passes verify. It can still be null
	 * if the empty APK's archive cannot be parsed.
	 */
	private ApplicationInfo getCurrentPlugin(){
		if(mCurrentPluginAppInfo == null){
			mCurrentPluginAppInfo = getVerifiedAppInfo(getInstalledPackageList());
			Logger.log().d("verify installed packages pass = " + (mCurrentPluginAppInfo==null?"null":mCurrentPluginAppInfo.packageName));
		}

		if(mCurrentPluginAppInfo == null){
			mCurrentPluginAppInfo = getVerifiedAssetsAppInfo();			
			Logger.log().d("verify assets packages pass = " + (mCurrentPluginAppInfo==null?"null":mCurrentPluginAppInfo.packageName));
		}
		
		if(mCurrentPluginAppInfo == null){
			mCurrentPluginAppInfo = getAssetApkInfo(EMPTY_PLUGIN_APK);
			Logger.log().d("use empty package = " + (mCurrentPluginAppInfo==null?"null":mCurrentPluginAppInfo.packageName));
		}
		
		return mCurrentPluginAppInfo;
	}
	
	/**
	 * The first package that passes verify wins, in the order PackageManager returned them.
	 */
	private ApplicationInfo getVerifiedAppInfo(List<ApplicationInfo> appInfoList){
		for (ApplicationInfo app : appInfoList)
		{
			if (verify(app))
			{
				return app;
			}
		}	
		return null;
	}
	
	/**
	 * The cache is keyed only by package name, so a later call for the same package reuses the
	 * first loader even if apkPath differs. The host's class loader is the parent, so IPlugin and
	 * the other interfaces resolve to the host's own classes and isInstance checks against them
	 * work.
	 */
	private ClassLoader getClassLoader(String packageName, String apkPath, String libsPath) {
		ClassLoader classLoader = mPackageClassLoader.get(packageName);
		if (classLoader == null)
		{
			File opt = new File(PLUGIN_OPTIMIZED_FULL_PATH);
			
			if (!opt.exists())
				opt.mkdirs();
			
			classLoader = new DexClassLoader(apkPath, PLUGIN_OPTIMIZED_FULL_PATH, libsPath, GlobalContext.globalContext().getClassLoader()); 
			mPackageClassLoader.put(packageName, classLoader);
		}
		return classLoader;
	}
	
	private Context createPluginContext(ApplicationInfo pluginApp)
	{
		Context pluginContext = null;
		try {
			pluginContext = GlobalContext.globalContext().createPackageContext(pluginApp.packageName, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pluginContext;
	}
	
	/**
	 * Loads and initializes the class, then calls its no-argument constructor; any exception is
	 * printed and null is returned.
	 */
	private Object newInstace(ApplicationInfo pluginAppInfo, String pluginClassName){
		
		Object plugin = null;
		try {
			ClassLoader dloader = getClassLoader(pluginAppInfo.packageName, pluginAppInfo.sourceDir, pluginAppInfo.nativeLibraryDir);
			Class<?> pluginClass = Class.forName(pluginClassName, true,dloader); 				
			plugin = pluginClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return plugin;
	}
	
	@Override
	public String getFeature(String name) {
		ApplicationInfo appInfo = getCurrentPlugin();
		return appInfo.metaData.getString(name);
	}

	@Override
	public int getFeatureInt(String name) {
		ApplicationInfo appInfo = getCurrentPlugin();
		return appInfo.metaData.getInt(name);
	}

	/**
	 * Turns a null result or an object not implementing interfaceClass into an InstantiationError,
	 * so callers never get a wrongly typed cast.
	 */
	private <T> T newInstace(ApplicationInfo pluginAppInfo, String pluginClasName, Class<T> interfaceClass){
		Object instance = newInstace(pluginAppInfo, pluginClasName);
		
		if(instance == null || !interfaceClass.isInstance(instance) )
		{
			throw new InstantiationError("pluginClassName：" + pluginClasName + "Instance fail");
		}
		
		return (T)instance;
	}

	@Override
	public <T> T newInstance(Class<T> interfaceClass) {
		T instance = null;
		ApplicationInfo pluginApp = getCurrentPlugin();
		
		if(pluginApp != null){
			String pluginClasName = pluginApp.metaData.getString(interfaceClass.getSimpleName());
			instance = newInstace(pluginApp, pluginClasName, interfaceClass);
		}
	
		return instance;
	}
	
	@Override
	public boolean getFeatureBoolean(String name) {
		ApplicationInfo appInfo = getCurrentPlugin();
		return appInfo.metaData.getBoolean(name);
	}

	/**
	 * First tries the previously copied APK, which is used only if the config and hash check pass.
	 * Otherwise it scans every bundled .apk except empty.apk; each candidate is copied over the
	 * same asset.apk path, so a successful candidate is the file left on disk.
	 */
	private ApplicationInfo getVerifiedAssetsAppInfo() {
		if(checkExistAssetApk()){
			ApplicationInfo assetApkInfo = getInternalStorageApkInfo(ASSET_PLUGIN_APK_FULL_PATH, ASSET_PLUGIN_LIBS_FULL_PATH);
			if(assetApkInfo != null && verify(assetApkInfo)){
				return assetApkInfo;
			}
		}
		
		try{
			File assetConfig = new File(ASSET_PLUGIN_CONFIG_FULL_PATH);
			// Removing the config before the scan means that, if no candidate passes, no stale
			// name remains to pair with whatever asset.apk now holds.
			FileUtil.Delete(assetConfig);
			String[] fileNames = GlobalContext.globalContext().getAssets().list(PLUGIN_FOLDER);			
			for(String file : fileNames){
				if(file.endsWith(".apk") && !file.equals(EMPTY_PLUGIN_APK)){
					ApplicationInfo assetApkInfo = getAssetApkInfo(file);
					if(assetApkInfo != null && verify(assetApkInfo)){
						//save the apk file config so that next step can check quickly							
						FileUtil.writeline(assetConfig, file);
						return assetApkInfo;
					}
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns true only when both files exist, the config's first line is non-empty, and the SHA-1
	 * of the copy matches the SHA-1 of the asset with that name.
	 */
	private boolean checkExistAssetApk(){
		boolean isEqual = false;
		File assetApk = new File(ASSET_PLUGIN_APK_FULL_PATH);
		File assetConfig = new File(ASSET_PLUGIN_CONFIG_FULL_PATH);
		
		if(assetApk.exists() && assetConfig.exists()){
			String lastSavedAssetApkName = FileUtil.readline(assetConfig);
			if(!TextUtils.isEmpty(lastSavedAssetApkName)){
				String assetApkSrc = PLUGIN_FOLDER + OS_SEP + lastSavedAssetApkName;
				isEqual = equalsBetweenFileAndAsset(assetApk, assetApkSrc);
			}
		}
		
		return isEqual;
	}
	
	/**
	 * Clears the native library and optimized directories before copying, so libraries and
	 * optimized dex from an earlier candidate are not mixed with the new APK. The library
	 * directory is refilled by extracting the natives from the copied APK.
	 */
	private ApplicationInfo getAssetApkInfo(String assetApkSrc){
		String assetApk = ASSET_PLUGIN_APK_FULL_PATH;
		String assetApkLibDir = ASSET_PLUGIN_LIBS_FULL_PATH;
		
		File opt = new File(PLUGIN_OPTIMIZED_FULL_PATH);
		FileUtil.Delete(new File(assetApkLibDir));
		FileUtil.Delete(opt);
		opt.mkdirs();
		
		AssetsUtil.copyFileFromAssets(GlobalContext.globalContext(), PLUGIN_FOLDER + OS_SEP + assetApkSrc, assetApk);
		ApkUtil.extractNativeLibsFromApk(assetApk, assetApkLibDir);	
		return getInternalStorageApkInfo(assetApk, assetApkLibDir);
	}
	
	/**
	 * Returns null when the archive cannot be parsed.
	 */
	private ApplicationInfo getInternalStorageApkInfo(String assetApk, String assetApkLibDir){
		PackageInfo packageInfo = GlobalContext.globalContext().getPackageManager().getPackageArchiveInfo(assetApk,PackageManager.GET_META_DATA);
		if(packageInfo != null){
//			 The path to the source (apk) file
//			 The path to the native library directory for this application
			packageInfo.applicationInfo.sourceDir = assetApk;
			// These two paths are what newInstace passes to DexClassLoader as the dex path and the
			// native library path.
			packageInfo.applicationInfo.nativeLibraryDir = assetApkLibDir;
			return packageInfo.applicationInfo;
		}else{
			return null;
		}
	}
	
	/**
	 * Any failure, such as a missing asset or a read error, counts as a mismatch, so the caller
	 * copies and verifies the APK again.
	 */
	private boolean equalsBetweenFileAndAsset(File file, String assetFile){
		boolean answer;		
		try {
			byte[] hashBytes1 = SHA1.createSha1(GlobalContext.globalContext().getAssets().open(assetFile));
			byte[] hashBytes2 = SHA1.createSha1(file);
			answer = Arrays.equals(hashBytes1, hashBytes2);
		} catch (Exception e) {
			answer = false;
		}       
		return answer;
	}
}
