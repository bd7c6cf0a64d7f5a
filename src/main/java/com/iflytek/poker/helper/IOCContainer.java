/*
 * Creates an object by reflection from a class name the first time a key is requested, and caches
 * it in a shared concurrent map. On any failure it prints the stack trace and returns null.
 */
package com.iflytek.poker.helper;

import java.util.concurrent.ConcurrentHashMap;

public class IOCContainer {
	private static ConcurrentHashMap<String,Object> objs=new ConcurrentHashMap<String, Object>();
	
	public static Object get(String key,String classname){
		Object value = objs.get(key);
		if(null==value){
			try {  
				value = Class.forName(classname).newInstance();
				objs.putIfAbsent(key, value);
			} catch (Exception e) {  
				e.printStackTrace();
			}
		}
		return value;
	}
}
