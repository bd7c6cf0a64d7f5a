/*
 * Holds the SDK version string logged at init, plus two string constants.
 */
package com.iflytek.tvgamesdk.sdk;

public interface GameVoiceConstant {
    String SDK_VERSION = "1.6_Build0026";
    String GAMEVOICE_APPID = "GAMEVOICE_APPID";
    String GAMEVOICE_SECRET = "GAMEVOICE_SECRET";
}
