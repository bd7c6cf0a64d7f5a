/* Stand-in for the karaoke microphone plugin contract (see IPlugin): the microphone control. */
package com.cmcc.karaoke.plugin;

import com.cmcc.karaoke.plugin.callback.MicrophoneChangeListener;

public interface IMicrophone {
	int getMicCount();

	void setMicrophoneChangeListener(MicrophoneChangeListener listener);

	void setMicVolume(float vol);

	void setReverbMode(int mode);
}
