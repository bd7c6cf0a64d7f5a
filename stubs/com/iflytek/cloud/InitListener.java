/* Stand-in for the iFlytek cloud speech SDK (see SpeechUtility): the init callback. */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
