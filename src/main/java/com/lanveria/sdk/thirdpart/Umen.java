/*
 * Thin static wrappers over Umeng's MobclickAgent, each passing the Game instance as context; init
 * does nothing.
 */
package com.lanveria.sdk.thirdpart;

import com.lanveria.engine.Game;
import com.umeng.analytics.MobclickAgent;

public class Umen {
	public static void init() {
	}

	public static void event(String event_name) {
		MobclickAgent.onEvent(Game.getInstance(), event_name);
	}

	/**
	 * Begin and end calls are paired by event name, so both sides pass the same string.
	 */
	public static void eventBegin(String event_name) {
		MobclickAgent.onEventBegin(Game.getInstance(), event_name);
	}

	public static void eventEnd(String event_name) {
		MobclickAgent.onEventEnd(Game.getInstance(), event_name);
	}

	public static void error(String text) {
		MobclickAgent.reportError(Game.getInstance(), text);
	}

}
