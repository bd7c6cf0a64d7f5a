package com.lanveria.TVGames.dangbei;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
