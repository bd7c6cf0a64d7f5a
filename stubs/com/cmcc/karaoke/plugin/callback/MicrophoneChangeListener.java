/* Stand-in for the karaoke microphone plugin contract (see IPlugin): a microphone plugged or unplugged. */
package com.cmcc.karaoke.plugin.callback;

public interface MicrophoneChangeListener {
	void onMicrophoneChanged(boolean isPlugin, String tip);
}
