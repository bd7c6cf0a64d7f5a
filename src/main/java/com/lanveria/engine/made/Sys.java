/*
 * Wraps GhostLib's global key/value store and its Lua call entry.
 */
package com.lanveria.engine.made;

public class Sys  
{
	public static int setInt(String key, int value)
	{
		return GhostLib.sysSetInt(key, value);
	}
	
	public static int setDouble(String key, double value)
	{
		return GhostLib.sysSetDouble(key, value);
	}
	
	public static int setString(String key, String value)
	{
		return GhostLib.sysSetString(key, value);
	}
	
	public static int getInt(String key, int defaultValue)
	{
		return GhostLib.sysGetInt(key, defaultValue);
	}
	
	public static double getDouble(String key, double defaultValue)
	{
		return GhostLib.sysGetDouble(key, defaultValue);
	}
	
	public static String getString(String key)
	{
		return GhostLib.sysGetString(key);
	}
	
	/**
	 * Returns -1 without calling Lua when AppActivity.checkThread fails; otherwise returns
	 * GhostLib's result.
	 */
	public static int callLua(String name)
	{
		if(!AppActivity.checkThread())
		{
			return -1;
		}
		
		return GhostLib.callLua(name);
	}
	
}
