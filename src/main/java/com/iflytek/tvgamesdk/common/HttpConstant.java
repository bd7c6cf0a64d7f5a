/*
 * Builds the HTTP endpoint addresses from one host value. COMMON_URL and VERSION_URL are derived
 * fields, so setHOST_NAME has to rebuild both or they would keep the old host. The getters append
 * their paths to COMMON_URL at call time, so they always follow the latest host.
 */
package com.iflytek.tvgamesdk.common;

import com.iflytek.log.Logger;

public class HttpConstant {

	private static String HOST_NAME_BACKUP = "203.0.113.10";

	public static String COMMON_URL = "http://" + HOST_NAME_BACKUP + "/http-interface/common";
	public static String VERSION_URL = "http://" + HOST_NAME_BACKUP + "/http-interface/version";

	public static void setHOST_NAME(String HOST_NAME) {
		Logger.log2File(HttpConstant.class.getSimpleName()).d("设置Http接口：" + HOST_NAME);
		HttpConstant.HOST_NAME_BACKUP = HOST_NAME;
		COMMON_URL = "http://" + HOST_NAME_BACKUP + "/http-interface/common";
		VERSION_URL = "http://" + HOST_NAME_BACKUP + "/http-interface/version";
	}

	/**
	 * 意见反馈接口
	 * 
	 * @return
	 */
	public static String getUploadAdviceUrl() {
		return COMMON_URL + "/uploadAdvice";
	}

	/**
	 * 错误反馈接口
	 * 
	 * @return
	 */
	public static String getErrorReportUrl() {
		return COMMON_URL + "/errorReport";
	}

}
