/*
 * Parses the channel parameter XML through GameHelp when the application is created.
 */
package com.lanveria.application;

import android.app.Application;

public class ApplicationBase extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		//解析渠道参数配置
		GameHelp.getInstance().parseChannelParamXml(this);
	}
}
