package com.lanveria.TVGames.NativeLuaEvent;

/**
 * Status codes 1 and 0. The handlers here put the literals 1 and 0 under "result" rather than
 * these names, so a changed value here would not reach them.
 */
public class NativeErrorCode {	
	/**
	 * @note 成功
	 */
	public static final int SUCCESS=1;
	/**
	 * @note 失败
	 */
	public static final int ERROR=0;
}
