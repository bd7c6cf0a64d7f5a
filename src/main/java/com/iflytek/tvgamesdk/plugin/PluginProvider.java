/*
 * Finds a plugin package and builds one object from it that serves as both IAgentProxy and
 * IYDService. The constructor first tries an installed package whose signature matches the host's.
 * Failing that, it uses an APK bundled in assets, copied into the app's data directory and reused
 * while its SHA-1 digest matches the asset. The chosen ApplicationInfo supplies the APK path and
 * native library directory to a DexClassLoader, which loads and instantiates the agent class. If
 * any step fails, proxy stays null and both getters return null.
 */
package com.iflytek.tvgamesdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.utils.common.FileUtil;
import com.iflytek.utils.hash.SHA1;
import com.iflytek.utils.storage.AssetsUtil;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voice.plugin.IYDService;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PluginProvider {
    public final static String PLUGIN_PACKAGE_NAME = "com.iflytek.pluginyudian";
    private final static String PLUGIN_LIBS = "libs";
    private final static String OPTIMIZED_DIRECTORY = "opt";
    private final static String PLUGIN_FOLDER = "comiflytekplugin";
    private final static String OS_SEP = "/";
    private final static String ASSET_PLUGIN_APK = "yudian.apk";
    private final static String ASSET_PLUGIN_CONFIG = "yudian.cfg";
    /**
     * Resolved when the class loads, so GlobalContext must already hold a context before this
     * class is first touched, or the dereference throws during static initialization.
     */
    private static final String ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH =
            GlobalContext.globalContext().getApplicationInfo().dataDir;
    /**
     * All four paths share one folder under dataDir, e.g. dataDir/comiflytekplugin/yudian.apk for
     * the copied plugin.
     */
    private static final String ASSET_PLUGIN_APK_FULL_PATH =
            ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + ASSET_PLUGIN_APK;
    private static final String ASSET_PLUGIN_CONFIG_FULL_PATH =
            ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + ASSET_PLUGIN_CONFIG;
    private static final String ASSET_PLUGIN_LIBS_FULL_PATH =
            ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + PLUGIN_LIBS;
    private static final String PLUGIN_OPTIMIZED_FULL_PATH =
            ASSET_PLUGIN_INTERNAL_STORAGE_BASE_PATH + OS_SEP + PLUGIN_FOLDER + OS_SEP + OPTIMIZED_DIRECTORY;
    /**
     * Holds the loaded agent instance, or null; it is stored only after its class is checked
     * against both plugin interfaces.
     */
    private Object proxy;

    /**
     * The assets copy is consulted only when no installed package with a matching signature is
     * found.
     */
    public PluginProvider(){
        ApplicationInfo appinfo = getInstallPluginAppInfo();
        if(appinfo == null)
            appinfo = getVerifiedAssetsAppInfo();
        if(appinfo != null){
            proxy = createAgentProxy(appinfo);
        }
    }

    private Object createAgentProxy(ApplicationInfo appInfo) {
        if (appInfo != null) {
            String AGENTPROXYNAME_PLUGIN = "com.iflytek.pluginyudian.YuDianAgent";
            Object proxy = newInstance(appInfo, AGENTPROXYNAME_PLUGIN);
            // Both interface checks matter because the getters cast to either type; an object
            // passing only one check would make a getter throw ClassCastException.
            if (proxy != null && proxy instanceof IAgentProxy && proxy instanceof IYDService) {
                Logger.log().e("find class:"+proxy);
                return proxy;
            }
        }
        Logger.log().e("not find:"+PLUGIN_PACKAGE_NAME);
        return null;
    }

    public IAgentProxy getAgentProxy() {
        // The cast holds because createAgentProxy stores only objects implementing both
        // interfaces.
        return proxy == null ? null: (IAgentProxy)proxy;
    }

    public IYDService getYDService(){
        return proxy == null ? null: (IYDService)proxy;
    }

    private ApplicationInfo getInstallPluginAppInfo() {
        ApplicationInfo appInfo = null;
        Context newContext = createPluginContext(PLUGIN_PACKAGE_NAME);
        if (newContext != null) {
            appInfo = newContext.getApplicationInfo();
        }
        return appInfo;
    }

    /**
     * Loads and initializes the class through the plugin's own class loader and calls its no-arg
     * constructor; any exception, including a missing class, is logged and yields null.
     */
    private Object newInstance(ApplicationInfo appInfo,String className){
        Object instance = null;
        try {
            ClassLoader classLoader = getClassLoader(appInfo);
            Class<?> objClass= Class.forName(className, true, classLoader);
            instance = objClass.newInstance();
        }catch (Exception e){
            Logger.log().e("newInstance:"+className);
        }
        return instance;
    }

    /**
     * The host's class loader is the parent, so interface types such as IAgentProxy resolve to the
     * host's copies and the instanceof checks on the plugin object succeed.
     */
    private ClassLoader getClassLoader(ApplicationInfo appInfo) {
        String dexPath = appInfo.sourceDir;
        String optDir = GlobalContext.globalContext().getDir("dex",0).getAbsolutePath();
        String libraryPath = appInfo.nativeLibraryDir;

        Logger.log().e("dexPath:"+dexPath +" optDir:"+optDir +" libDir:"+libraryPath);

        File opt  = new File(optDir);

        if(!opt.exists()) {
            opt.mkdirs();
        }

        ClassLoader classLoader = new DexClassLoader(appInfo.sourceDir, optDir,
                appInfo.nativeLibraryDir, GlobalContext.globalContext().getClassLoader());
        return classLoader;
    }

    /**
     * Returns null when the signatures differ or the package is not installed; checkSignatures
     * also reports a non-match for an unknown package, so that branch normally catches a missing
     * package first.
     */
    private Context createPluginContext(String packageName) {
        Context newContext = null;
        Context hostContext = GlobalContext.globalContext();
        if (hostContext.getPackageManager().checkSignatures(hostContext.getPackageName(), packageName)
                != PackageManager.SIGNATURE_MATCH) {
            Logger.log().e("signature mismatch:" + packageName);
            return null;
        }
        try {
            // CONTEXT_INCLUDE_CODE gives the context the package's code, so its ApplicationInfo
            // carries the sourceDir and nativeLibraryDir used by the class loader.
            newContext = hostContext.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log().e("NameNotFoundException:"+packageName);
        }
        return newContext;
    }

    /**
     * @return return the verified assets plugin apk info or null if didn't find plugin apk in assets.
     */
    private ApplicationInfo getVerifiedAssetsAppInfo() {
        ApplicationInfo appInfo = null;
        // Fast path: reuse the APK copied earlier when the config file and a matching digest show
        // it is current.
        if (checkExistAssetApk()) {
            appInfo = getInternalStorageApkInfo(ASSET_PLUGIN_APK_FULL_PATH, ASSET_PLUGIN_LIBS_FULL_PATH);
            if (appInfo != null) {
                return appInfo;
            }
        }
        try {
            File assetConfig = new File(ASSET_PLUGIN_CONFIG_FULL_PATH);
            // The config is deleted before copying and written only after the copy parses, so an
            // interrupted copy leaves no config and forces a fresh copy next time.
            FileUtil.Delete(assetConfig);
            String[] files = GlobalContext.globalContext().getAssets().list(PLUGIN_FOLDER);
            // When no asset named yudian.apk is listed, the loop finishes and null is returned.
            for (String file : files){
                if(file.equals(ASSET_PLUGIN_APK)){
                    appInfo = getAssetApkInfo(file);
                    if(appInfo == null)
                        return null;
                    // Records the asset's file name, which checkExistAssetApk reads back to find
                    // the asset to compare against.
                    FileUtil.writeline(assetConfig,file);
                    return appInfo;
                }
            }
        } catch (IOException e) {}
        return null;
    }
    /**
     * True only when the copied APK and config both exist, the config yields a non-empty name, and
     * the copy's SHA-1 equals that of comiflytekplugin/<name> in assets.
     */
    private boolean checkExistAssetApk() {
        File assetApk = new File(ASSET_PLUGIN_APK_FULL_PATH);
        File assetConfig = new File(ASSET_PLUGIN_CONFIG_FULL_PATH);
        boolean exist = false;
        if (assetApk.exists() && assetConfig.exists()) {
            String str = FileUtil.readline(assetConfig);
            if(!TextUtils.isEmpty(str)){
                String assetApkSrc = PLUGIN_FOLDER + OS_SEP +str;
                exist = equalsBetweenFileAndAsset(assetApk, assetApkSrc);
            }
        }
        return exist;
    }

    /**
     * Clears the old library and optimized directories, recreates the optimized one empty, then
     * overwrites the stored APK with the asset before parsing it.
     */
    private ApplicationInfo getAssetApkInfo(String apkSrcFile) {
        String assetApk = ASSET_PLUGIN_APK_FULL_PATH;
        String assetApkLibDir = ASSET_PLUGIN_LIBS_FULL_PATH;
        File opt = new File(PLUGIN_OPTIMIZED_FULL_PATH);

        FileUtil.Delete(new File(assetApkLibDir));
        FileUtil.Delete(opt);
        opt.mkdirs();
        AssetsUtil.copyFileFromAssets(GlobalContext.globalContext(), PLUGIN_FOLDER + OS_SEP + apkSrcFile, assetApk);
        return getInternalStorageApkInfo(assetApk, assetApkLibDir);
    }

    /**
     * Parses the archive without installing it, then sets sourceDir and nativeLibraryDir to the
     * given paths so the class loader reads code and native libraries from there; returns null if
     * the file cannot be parsed.
     */
    private ApplicationInfo getInternalStorageApkInfo(String archivePath, String nativeLibraryDir) {
        ApplicationInfo applicationInfo = null;
        final PackageManager pm = GlobalContext.globalContext().getPackageManager();
        final PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_META_DATA);
        if (packageArchiveInfo != null) {
            packageArchiveInfo.applicationInfo.sourceDir = archivePath;
            packageArchiveInfo.applicationInfo.nativeLibraryDir = nativeLibraryDir;
            applicationInfo = packageArchiveInfo.applicationInfo;
        }
        return applicationInfo;
    }

    /**
     * Any exception, such as a missing asset, leaves the result false, which makes the caller copy
     * the asset again.
     */
    private boolean equalsBetweenFileAndAsset(File file, String assets){
        boolean equals = false;
        try {
            InputStream is = GlobalContext.globalContext().getAssets().open(assets);
            byte[] buffer = SHA1.createSha1(is);
            byte[] buffer1 = SHA1.createSha1(file);
            equals = Arrays.equals(buffer, buffer1);
        }catch (Exception e){

        }
        return equals;
    }
}
