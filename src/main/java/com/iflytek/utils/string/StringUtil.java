/*
 * Null-tolerant string tests, defaults and URL decoding.
 */
package com.iflytek.utils.string;

import java.net.URLDecoder;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean equals(String s1, String s2) {
		// Two nulls count as equal, and null never equals a non-null string.
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// Whitespace-only text is blank too, so "  " is blank but not empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	// null 返回空串
	public static String defaultString(String s) {
		return s == null ? "" : s;
	}

	public static String defaultIfBlank(String s, String defaultStr) {
		return isBlank(s) ? defaultStr : s;
	}

	// 对传输中经过URL编码的文本解码，不是编码文本时原样返回
	public static String decodeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Both + and %20 decode to a space, so a literal + turns into a space even in text
			// that was never encoded.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// Malformed escapes such as a lone % throw IllegalArgumentException, which lands here.
			return s;
		}
	}
}
