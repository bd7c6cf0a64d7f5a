/* Stand-in for the karaoke microphone plugin contract (see IPlugin): a recorder failure. */
package com.cmcc.karaoke.plugin;

public class KaraokeException extends Exception {
	public KaraokeException(String message) {
		super(message);
	}
}
