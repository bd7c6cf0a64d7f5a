/*
 * Adapts an ISinkSetting implementation created through PluginManagerFactory. Listing and setting
 * sinks are passed on to it, and the one-argument setSink goes through the two-argument form.
 */
package com.iflytek.aichang.plugin;

import com.cmcc.karaoke.plugin.ISinkSetting;

import java.util.Iterator;
import java.util.Map;

public class SinkSettings implements ISinkSetting {
    public static int SINK_UNKNOWN = -1;

    /**
     * Created once for each SinkSettings at construction. Every delegating method uses it with no
     * null check.
     */
    ISinkSetting mISinkSetting = PluginManagerFactory.getInstance().newInstance(ISinkSetting.class);

    @Override
    public Map<String, Integer> getAvailableSinks() {
        return mISinkSetting.getAvailableSinks();
    }

    public int getSink() {
        int ret = 3;
        if (ret == SINK_UNKNOWN) {
            Map<String, Integer> sinkMaps = getAvailableSinks();
            for (String key: sinkMaps.keySet()) {
                ret = sinkMaps.get(key);
                if (key.contains("HDMI")) {
                    break;
                }
            }
        }
        return ret;
    }

    public void setSink(int sink, boolean needSave) {
        mISinkSetting.setSink(sink);
    }

    @Override
    public void setSink(int sink) {
        setSink(sink, true);
    }
}
