/*
 * Wraps GhostLib's named dictionaries, each value addressed by dictionary name and key. Ints and
 * doubles pass straight through, and strings are converted to and from bytes in the platform
 * default charset.
 */
package com.lanveria.engine.made;

public class Dict 
{

	public static int setInt(String dictName, String key, int value)
	{
		return GhostLib.dictSetInt(dictName, key, value);
	}
	
	public static int setDouble(String dictName, String key, double value)
	{
		return GhostLib.dictSetDouble(dictName, key, value);
	}
	
	/**
	 * Null and empty values are both stored as null, so getString later returns "" for either.
	 */
	public static int setString(String dictName, String key, String value)
	{
		byte[] barr = null;
		if(value != null && value.length() != 0)
		{
			barr = value.getBytes();
			return GhostLib.dictSetString(dictName, key, barr);
		}
		else
		{
			return GhostLib.dictSetString(dictName, key, null);
		}
	}
	
	public static int getInt(String dictName, String key, int defaultValue)
	{
		return GhostLib.dictGetInt(dictName, key, defaultValue);
	}
	
	public static double getDouble(String dictName, String key, double defaultValue)
	{
		return GhostLib.dictGetDouble(dictName, key, defaultValue);
	}
	
	public static String getString(String dictName, String key)
	{
		String strRet;
		byte[] data = GhostLib.dictGetString(dictName, key);
		// A missing or empty value comes back as "", never null.
		if(data != null && data.length > 0)
		{
			strRet = new String(data);
		}
		else
		{
			strRet = "";
		}
		
		return strRet;
	}

	public static int erase(String dictName)
	{
		return GhostLib.dictDelete(dictName);
	}

}
