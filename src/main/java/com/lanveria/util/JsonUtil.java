/*
 * Wraps one key-value pair in a JSON object and returns its text; for example, key "a" with value
 * 1 gives {"a":1}.
 */
package com.lanveria.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
	public static String getJsonString(final String key, final Object value) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put(key, value);
		JSONObject resultJson = new JSONObject(resultMap);
		return resultJson.toString();
	}
}
