/*
 * Applies optional overrides at start-up from a properties file named after the app's package,
 * inside sdkConfig under the external storage root. When the file opens, its keys set file logging
 * and replace the push host and port, the voice environment type and the HTTP host. When the file
 * cannot be opened, nothing is changed and every default stays.
 */
package com.iflytek.tvgamesdk.common;

import android.content.Context;
import android.os.Environment;

import com.iflytek.config.ProtertiesConfig;
import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceExParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class RunConfig {

    private static final String BASEPATH=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "sdkConfig";


    public static void init(String gameName,Context context){

        String sdDebugConfig = BASEPATH+File.separator+context.getPackageName();
        ProtertiesConfig debugConfig = getDebugConfig(sdDebugConfig);
        if(debugConfig!=null){
            configLog(debugConfig);
            configPush(debugConfig);
            configVoiceParam(debugConfig);
            configHttp(debugConfig);
        }
    }

    /**
     * Returns null only when the file cannot be opened, which init treats as having no overrides.
     */
    private static ProtertiesConfig getDebugConfig(String path){
        File debugFile = new File(path);
        try {
            FileInputStream fis = new FileInputStream(debugFile);
            return new ProtertiesConfig(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    private static void configLog(ProtertiesConfig debugConfig) {
        // The default is false, so a file that lacks the "log" key switches logging off even if it
        // was on.
        Boolean isDebug = debugConfig.getBoolean("log", false);
        Logger.logFlag = isDebug;
    }
    private static void configPush(ProtertiesConfig debugConfig) {
        // A blank or absent push_host keeps the current host. A push_port of -1, which is also the
        // default, is treated as unset, matching the -1 sentinel PushServiceConfig uses.
        String pushhost = debugConfig.getString("push_host", "");
        if(StringUtil.isNotBlank(pushhost)){
            PushServiceConfig.setPushIP(pushhost);
        }
        int pushPort = debugConfig.getInt("push_port", -1);
        if(pushPort!=-1){
            PushServiceConfig.setPushPort(pushPort);
        }
    }
    private static void configVoiceParam(ProtertiesConfig debugConfig) {
        // Only a non-blank value is passed on, so an empty environment_type keeps the existing
        // one.
        String param = debugConfig.getString("environment_type", "");
        if(StringUtil.isNotBlank(param))
            VoiceExParam.setEnvironment_type(param);
    }
    private static void configHttp(ProtertiesConfig debugConfig) {
        // A non-blank http_host goes through setHOST_NAME, which also rebuilds the derived URLs.
        String httpName = debugConfig.getString("http_host", "");
        if(StringUtil.isNotBlank(httpName))
            HttpConstant.setHOST_NAME(httpName);
    }
}
