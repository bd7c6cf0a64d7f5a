/*
 * Callback for directional pad events forwarded from the controller's event dispatch.
 */
package com.iflytek.tvgamesdk.sdk;

import com.iflytek.tvgamesdk.model.DPadEvent;

public interface IPadEventHandler {
    void onPadEvent(DPadEvent event);
}
