/* Stand-in for the karaoke microphone plugin contract (see IPlugin): the audio output choice. */
package com.cmcc.karaoke.plugin;

import java.util.Map;

public interface ISinkSetting {
	Map<String, Integer> getAvailableSinks();

	void setSink(int sink);
}
