/*
 * Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud, a vendor jar with native code that
 * can't be had): the members VoiceController calls. The utility keeps the init parameters
 * ("appid=..,server_url=.." or "..,proxy_ip=..,proxy_port=..").
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechUtility {
	private static SpeechUtility utility;
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		for (String kv : params.split(",")) {
			int eq = kv.indexOf('=');
			if (eq > 0) utility.params.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
		}
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public String getParameter(String key) {
		return params.get(key);
	}
}
