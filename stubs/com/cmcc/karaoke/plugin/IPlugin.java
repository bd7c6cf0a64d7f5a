/* Stand-in for the karaoke microphone plugin contract (com.cmcc.karaoke.plugin, shipped with the plugin apk; none installed): members as the aichang classes call them. */
package com.cmcc.karaoke.plugin;

import android.content.Context;

public interface IPlugin {
	boolean isSupport(Context context);

	void onPluginLoad(Context context);

	void onPluginUnload();
}
