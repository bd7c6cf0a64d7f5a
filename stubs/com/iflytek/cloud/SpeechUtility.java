/*
 * Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud, a vendor jar with native code that
 * can't be had): the members VoiceController calls. The utility stands for an initialised SDK.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	/**
	 * Context and params are ignored and a new utility is always returned here, whereas the
	 * iFlytek SDK reads its appid from params.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}
}
