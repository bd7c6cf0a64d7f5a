/*
 * Receives UI events with optional arguments forwarded for custom display.
 */
package com.iflytek.tvgamesdk.sdk;

import com.iflytek.tvgamesdk.model.UIEvent;

/**
 * 更新游戏自定义UI界面
 */
public interface IUIEventHandler {
    void onUiEvent(UIEvent event, Object... args);
}
