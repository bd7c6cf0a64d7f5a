/*
 * Callback receiving voice events, D-pad events, and UI events with optional extra arguments.
 */
package com.iflytek.voice.plugin;

import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.voicegamelib.model.VoiceEvent;

public interface IAgentEventCallBack {
    void onVoiceEvent(VoiceEvent voiceEvent);

    void onPadEvent(DPadEvent dPadEvent);

    void onUiEvent(UIEvent uiEvent, Object... args);
}
