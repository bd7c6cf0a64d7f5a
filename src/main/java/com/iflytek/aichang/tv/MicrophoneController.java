/*
 * Singleton front for an IMicrophone implementation created through PluginManagerFactory. Callers
 * get it from getInstance, and its methods pass mic count, volume, listener and reverb calls to
 * the wrapped object. Reverb stepping reads the current mode, keeps the step between zero and the
 * FeatureManager maximum, and applies the result.
 */
package com.iflytek.aichang.tv;

import com.cmcc.karaoke.plugin.IMicrophone;
import com.cmcc.karaoke.plugin.callback.MicrophoneChangeListener;
import com.iflytek.aichang.plugin.FeatureManager;
import com.iflytek.aichang.plugin.PluginManagerFactory;

public class MicrophoneController implements IMicrophone {
    private static MicrophoneController sMicrophoneController = null;
    private IMicrophone mController = PluginManagerFactory.getInstance().newInstance(IMicrophone.class);

    /**
     * Double-checked lazy creation: the outer check avoids locking once the instance exists, and
     * the inner check stops two threads that both passed the outer check from building two
     * instances.
     */
    public static MicrophoneController getInstance() {
        if (sMicrophoneController == null) {
            synchronized (MicrophoneController.class) {
                if (sMicrophoneController == null) {
                    sMicrophoneController = new MicrophoneController();
                }
            }
        }
        return sMicrophoneController;
    }

    @Override
    public int getMicCount() {
        return mController.getMicCount();
    }

    @Override
    public void setMicrophoneChangeListener(MicrophoneChangeListener listener) {
        if (mController != null) {
            mController.setMicrophoneChangeListener(listener);
        }
    }

    @Override
    public void setMicVolume(float vol) {
        mController.setMicVolume(vol);
    }

    @Override
    public void setReverbMode(int mode) {
        setReverbMode(mode, true);
    }

    public void initReverbMode() {
        setReverbMode(getReverbMode(), true);
    }

    public void setReverbMode(int mode, boolean needSave) {
        mController.setReverbMode(mode);
    }

    public int getReverbMode() {
        return 0;
    }

    /**
     * Example: from mode 0 with a maximum of 3, stepping up gives 1, while stepping down stays at
     * 0. The kept mode is applied and then returned.
     */
    public int doReverbValueUp(boolean isUp) {
        int mode = getReverbMode();
        if (isUp) {
            if (mode < FeatureManager.getInstance().getReverbMax()) {
                ++mode;
            }
        } else {
            if (mode > 0) {
                --mode;
            }
        }
        setReverbMode(mode);

        return mode;
    }

    /**
     * Short-circuits so getMicCount is never called on a null delegate.
     */
    public boolean isMicPlugin() {
        return mController != null
                && getMicCount() > 0;
    }
}
