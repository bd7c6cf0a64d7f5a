package com.lanveria.sdkutil;

public class MD5Util {
	/** 签名用的 MD5，32 位小写十六进制 */
	public static String md5(String str) {
		return com.lanveria.util.MD5Util.getStringMD5String(str);
	}

	/** 由 url 得到缓存文件名 */
	public static String createUrl(String url) {
		return md5(url);
	}
}
