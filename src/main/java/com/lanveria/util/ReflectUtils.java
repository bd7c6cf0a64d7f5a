/*
 * Thin wrappers over Java reflection that find a class by name, look up and invoke a public
 * method, or build an instance through a constructor. The String overloads resolve the class with
 * Class.forName and then delegate to the Class overloads. Every reflection exception is passed on
 * to the caller.
 */
package com.lanveria.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtils {
	
	public static Object invokeMethod(Class clazz, String methodname,
			Class[] pramtypes, Object obj, Object[] args) throws  Exception {
		
		// getMethod finds only public methods, inherited ones included; for a static method, obj
		// may be null.
		Method method = clazz.getMethod(methodname, pramtypes);
		Object result = method.invoke(obj, args);	
		return result;
	}
	
	public static Object invokeMethod(String classname, String methodname,
			Class[] pramtypes, Object obj, Object[] args) throws  Exception
	{
		Class clazz = getClass(classname);
		return invokeMethod(clazz, methodname, pramtypes, obj, args);
	}
	
	public static Method getMethod(String classname, String methodname, Class[] pramtypes) throws  Exception
	{
		Class clazz = Class.forName(classname);		
		Method method = clazz.getMethod(methodname, pramtypes);
		return method;
	}
	public static Class getClass(String classname) throws  Exception
	{
		return Class.forName(classname);
	}
	
	public static Object constructObject(Class clazz,Class[] pramtypes, Object[] values) throws  Exception
	{
		// getDeclaredConstructor matches constructors of any visibility, but only those declared
		// on this class itself, not on its superclasses.
		Constructor constructor = clazz.getDeclaredConstructor(pramtypes);
		Object instance =constructor.newInstance(values);
		return instance;
	}
	
	public static Object constructObject(String classname, Class[] pramtypes, Object[] values) throws  Exception
	{
		Class clazz = getClass(classname);
		return constructObject(clazz, pramtypes, values);
	}
	
}
