/*
 * Receives the voice command events that GameVoiceAssistant forwards from its controller.
 */
package com.iflytek.tvgamesdk.sdk;

import com.iflytek.voicegamelib.model.VoiceEvent;

/**
 * 处理语音回调命令
 */
public interface IVoiceEventHandler {
    void onVoiceEvent(VoiceEvent event);
}
