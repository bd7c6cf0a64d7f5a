/* Stand-in for the iFlytek cloud speech SDK (see SpeechUtility): a result's JSON text. */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
