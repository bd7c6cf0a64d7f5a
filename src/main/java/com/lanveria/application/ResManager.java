/*
 * Uses reflection to copy a generated resource class's public static int fields into name-to-id
 * maps, so other code can look up resource ids by string name. SetRes routes each nested class by
 * simple name (drawable, style, layout, id, string) to its map; the Get methods then read those
 * maps.
 */
package com.lanveria.application;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResManager {
	public static Map<String, Integer> mDrawableMap = new HashMap<String, Integer>();
	public static Map<String, Integer> mStyleMap = new HashMap<String, Integer>();
	public static Map<String, Integer> mLayoutMap = new HashMap<String, Integer>();
	public static Map<String, Integer> mIdMap = new HashMap<String, Integer>();
	public static Map<String, Integer> mStringMap = new HashMap<String, Integer>();
	public static Map<String, String> mStringMsgMap = new HashMap<String, String>();

	/**
	 * getInt(null) reads static fields. A field that is not an int throws
	 * IllegalArgumentException, which ends the loop and keeps only the entries added before it.
	 */
	public static void SetResItem(Class cls, Map<String, Integer> map) {
		Field[] fields = cls.getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				map.put(fields[i].getName(), fields[i].getInt(null));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public static void SetRes(Class res) {
		// Nested classes with other names are skipped; a name already in a map is overwritten with
		// the new id.
		Class[] classes = res.getClasses();
		try {
			for (int i = 0; i < classes.length; i++) {

				Class cls = classes[i];

				String name = cls.getSimpleName();

				if (name.equals("drawable")) {
					SetResItem(cls, mDrawableMap);

				} else if (name.equals("style")) {
					SetResItem(cls, mStyleMap);
				} else if (name.equals("layout")) {
					SetResItem(cls, mLayoutMap);
				} else if (name.equals("id")) {
					SetResItem(cls, mIdMap);
				} else if (name.equals("string")) {
					SetResItem(cls, mStringMap);
				}

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name must be registered; a missing one yields null, and unboxing it throws
	 * NullPointerException. GetLayout, GetId and GetString behave the same.
	 */
	public static int GetDrawable(String name) {
		return mDrawableMap.get(name);
	}
	/**
	 * An unknown style name resolves to the id of the "Transparent" style.
	 */
	public static int GetStyle(String name) {
		Integer rtn = mStyleMap.get(name);
		if(rtn == null){
			return GetStyle("Transparent");
		}
		return rtn;
	}
	public static int GetLayout(String name) {
		return mLayoutMap.get(name);
	}
	public static int GetId(String name) {
		return mIdMap.get(name);
	}
	public static int GetString(String name) {
		return mStringMap.get(name);
	}
	/**
	 * No method of this class fills mStringMsgMap; a missing name returns null.
	 */
	public static String GetStringMsg(String name) {
		return mStringMsgMap.get(name);
	}
}
