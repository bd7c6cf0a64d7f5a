/* Stand-in for the karaoke microphone plugin contract (see IPlugin): microphone PCM. */
package com.cmcc.karaoke.plugin.callback;

public interface MicrophoneDataListener {
	void onRecordData(short[] data, int size);
}
