/*
 * Adapts the karaoke plugin microphone to IRecordWrapper. The constructor loads the plugin,
 * registers an empty microphone change listener and runs a single capability check. If the
 * microphone plugin is present and the hardware level is 4, the check prepares and starts the
 * karaoke recorder and routes its microphone data into a RecordDataReceiver, which startRecord,
 * stopRecord and the callback setter then drive. supportTmallRecord holds whether that setup
 * succeeded, and release stops the recorder and unloads the plugin.
 */
package com.iflytek.tmallrecorder;

import android.content.Context;

import com.cmcc.karaoke.plugin.KaraokeException;
import com.cmcc.karaoke.plugin.callback.MicrophoneChangeListener;
import com.iflytek.aichang.plugin.FeatureManager;
import com.iflytek.aichang.plugin.Plugin;
import com.iflytek.aichang.plugin.SinkSettings;
import com.iflytek.aichang.tv.MicrophoneController;
import com.iflytek.log.Logger;
import com.iflytek.msc.RecordDataReceiver;
import com.iflytek.voicegamelib.voice.IRecordBufferCallBack;
import com.iflytek.voicegamelib.voice.IRecordWrapper;

public class TmallRecorder implements IRecordWrapper {

        private IKaraokeRecorder iKaraokeRecorder;
        private RecordDataReceiver recordDataReceiver;
        /**
         * Ends up true only if check reaches the end of its successful path; the prepare failure
         * branch sets it back to false.
         */
        private boolean supportTmallRecord = false;
        private Plugin plugin;

        public TmallRecorder(Context context) {
            plugin = new Plugin();
            plugin.onPluginLoad(context);

            // The listener body is empty, so plugging or unplugging the microphone after
            // construction neither re-runs check nor changes supportTmallRecord.
            MicrophoneController.getInstance().setMicrophoneChangeListener(new MicrophoneChangeListener() {
                             @Override
                             public void onMicrophoneChanged(boolean isPlugin, String tip) {
                             }
        });
          check();
}

        private void check() {
            Logger.logByTag("TmallRecorder").d("check");
            if (!MicrophoneController.getInstance().isMicPlugin()) {
                supportTmallRecord = false;
                Logger.logByTag("TmallRecorder").d("isMicPlugin false");
            } else {
                // Hardware level 4 is the only value treated as supported; any other value leaves
                // iKaraokeRecorder unset.
                supportTmallRecord = FeatureManager.getInstance().getHardWareLevel() == 4;

                if (supportTmallRecord == false) {
                    Logger.logByTag("TmallRecorder").d("supportTmallRecord = " + supportTmallRecord);
                } else {
                    iKaraokeRecorder = new IKaraokeRecorder();
                    // The sink setting is applied only when FeatureManager reports that sink
                    // settings are available.
                    if (FeatureManager.getInstance().hasISinkSetting()) {
                        SinkSettings settings = new SinkSettings();
                        settings.setSink(2, false);
                    }

                    // A failed prepare stops setup before the receiver is created or the recorder
                    // started. iKaraokeRecorder stays assigned, so release still stops and
                    // releases it.
                    try {
                        iKaraokeRecorder.prepare();
                    } catch (KaraokeException e) {
                        e.printStackTrace();
                        supportTmallRecord = false;
                        Logger.logByTag("TmallRecorder").d("KaraokeException " + e.getMessage());
                        return;
                    }
                    // The receiver gets the microphone sample rate, read only after prepare has
                    // succeeded.
                    recordDataReceiver = new RecordDataReceiver(iKaraokeRecorder.getMicrophoneSampleRate());
                    iKaraokeRecorder.setMicrophoneDataListener(recordDataReceiver);
                    MicrophoneController.getInstance().setMicVolume(30.0F);
                    MicrophoneController.getInstance().setReverbMode(1, false);
                    supportTmallRecord = true;
                    Logger.logByTag("TmallRecorder").d("start");
                    // Capture starts here during construction. startRecord and stopRecord later
                    // act on the receiver, not on the recorder.
                    iKaraokeRecorder.start();
                }
            }
        }

    public boolean isSupportSdkMicRecord(){
        return supportTmallRecord;
    }

        @Override
        public void init() {}

        @Override
        public void startRecord() {
            // Precondition: isSupportSdkMicRecord() is true; otherwise check never created
            // recordDataReceiver.
            recordDataReceiver.startRecord();
        }

        @Override
        public void stopRecord() {
            recordDataReceiver.stopRecord();
        }

        @Override
        public void setRecordCallBack(IRecordBufferCallBack iRecordCallBack) {
            // The guard keeps this from calling into a receiver that was never created when setup
            // failed.
            if(isSupportSdkMicRecord()) {
                recordDataReceiver.setIRecordCallback(iRecordCallBack);
            }
        }

        @Override
        public void release() {
            // Both checks are needed because iKaraokeRecorder is only created on the supported
            // path.
            if (iKaraokeRecorder != null) {
                iKaraokeRecorder.stop();
                iKaraokeRecorder.release();
            }
            if (plugin != null) {
                plugin.onPluginUnload();
            }
        }

}
