/*
 * Shows a GuideWindow at the bottom center of the given activity's decor view, using one lazily
 * created shared instance. The window is reused while the same activity is passed in, and the
 * activity is held only weakly. With isFirstTimeShow false, the guide appears only while the
 * stored APP_START_FLAG reads -1, and storing 1 afterwards skips later calls. With true, it always
 * appears. The returned window can be null, or one that was not shown on this call.
 */
package com.iflytek.tvgamesdk.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import com.iflytek.tvgamesdk.common.CommonConfig;

public class GuideManager {

	private GuideWindow guildWindow;
	private WeakReference<Activity> guildActivity;
	private static final String appStartFlag = "APP_START_FLAG";
	private static GuideManager guildManager;

	public static GuideManager getInstance() {
		if (guildManager == null) {
			guildManager = new GuideManager();
		}
		return guildManager;
	}

	public PopupWindow startGuild(Activity activity, boolean isFirstTimeShow) {
		if (!isFirstTimeShow) {
			if (isFirstStart()) {
				if (guildWindow == null || guildActivity == null || guildActivity.get() != activity) {
					// The window is kept across calls and is created again when another activity
					// is passed in.
					guildWindow = new GuideWindow(activity);
					guildActivity = new WeakReference<Activity>(activity);
				}
				guildWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				guildWindow.update();
				// Stores the flag after showing, so isFirstStart returns false from now on.
				CommonConfig.getCommon().saveConfigValue(appStartFlag, 1);
			}
		} else {
			if (guildWindow == null || guildActivity == null || guildActivity.get() != activity) {
				guildWindow = new GuideWindow(activity);
				guildActivity = new WeakReference<Activity>(activity);
			}
			guildWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			guildWindow.update();
		}
		return guildWindow;
	}

	// if app is first time start.
	private boolean isFirstStart() {
		// A stored value of -1 counts as a first start. Any other value, such as the 1 written by
		// startGuild, means the guide was already shown.
		return CommonConfig.getCommon().getConfigIntValue(appStartFlag) == -1;
	}

}
