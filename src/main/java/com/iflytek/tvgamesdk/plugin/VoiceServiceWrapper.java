/*
 * An Android service that forwards start commands to the plugin's IYDService, fetched from the
 * shared PluginProvider in onCreate. Binding is not offered, since onBind returns null.
 */
package com.iflytek.tvgamesdk.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.voice.plugin.IYDService;

public class VoiceServiceWrapper extends Service {
    private IYDService plugService;
    public VoiceServiceWrapper() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets this service as the global context when none exists, because PluginProvider reads
        // that context in its static paths and class loader.
        if(GlobalContext.globalContext() == null){
            GlobalContext.setAppInstance(this);
        }
        if( GlobalContext.globalContext() != null) {
            // This is the first touch of PluginProviderFactory here, so plugin lookup and loading
            // may run now on the main thread.
            plugService = PluginProviderFactory.getInstance().getYDService();
            Logger.log().e("YD Service plugin:" + plugService);
        }else{
            Log.e("YD","APP not running GlobalContext.globalContext() = null");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Forwards only when an intent arrives and the plugin loaded; either way the default start
        // mode from Service is returned.
        if(intent!=null && plugService!=null) {
            Logger.log().i("YD start plugin onStartCommand");
            plugService.onStartCommand(intent,this);
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.log().d("YD plugin Service not running");
        return  super.onStartCommand(intent, flags, startId);
    }
}
