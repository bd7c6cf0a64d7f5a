/*
 * Single hook receiving a service start intent with a context.
 */
package com.iflytek.voice.plugin;

import android.content.Context;
import android.content.Intent;

public interface IYDService {
	public void onStartCommand(Intent intent, Context context);
}
