/* Stand-in for the karaoke microphone plugin contract (see IPlugin): the karaoke recorder. */
package com.cmcc.karaoke.plugin;

import com.cmcc.karaoke.plugin.callback.MicrophoneDataListener;

public interface IKaraoke {
	void start();

	void stop();

	void resume();

	void pause();

	void prepare() throws KaraokeException;

	void release();

	void setMicrophoneDataListener(MicrophoneDataListener listener);

	void setMixOutputFile(String destPath);

	int getMicrophoneSampleRate();

	int getMixSampleRate();
}
