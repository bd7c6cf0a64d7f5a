package com.lanveria.TVGames.NativeLuaEvent;

/**
 * Command names exchanged with the Lua side; the string value, not the field name, is what
 * travels, so L2J_LoadDict is matched as "LoadDict". Changing a value breaks every Lua caller
 * using the old string. The prefixes are only a naming habit: handleNativeEvent does not dispatch
 * on them.
 */
public class NativeCMD {	
	/**
	 * @note 关闭起屏
	 */
	public static final String CloseStartScreen="CloseStartScreen";
	/**
	 * @note 退出app
	 */
	public static final String ExitApp="ExitApp";
	/**
	 * @note 上报错误
	 */
	public static final String reportError="reportError";
	/**
	 * @note 上报事件
	 */
	public static final String reportEvent="reportEvent";
	
	/**
	 * @note 取得设备信息
	 */
	public static final String getDeviceInfo="getDeviceInfo";

	/**
	 * @note 是否是手机
	 */
	public static final String isMobileDevice="isMobileDevice";
	
	/**
	 * @note 取得系统时间
	 */
	public static final String getSystemTime="getSystemTime";
	
	/**
	 * @note 判断文件是否存在
	 */
	public static final String isDirExists = "isDirExists";
	
	/**
	 * @note 创建文件夹
	 */
	public static final String createDirectory = "createDirectory";
	
	/**
	 * @note 取得存储信息
	 */
	public static final String getStorageInfo = "getStorageInfo";
	
	/**
	 * @note 下载图片
	 */
	public static final String HttpDownloadImage = "HttpDownloadImage";
	
	/**
	 * @note 加载字典
	 */
	public static final String L2J_LoadDict = "LoadDict";
	
	/**
	 * @note 保存字典
	 */
	public static final String L2J_SaveDict = "SaveDict";
	
	/**
	 * @note 拷贝文件夹
	 */
	public static final String L2J_CopyFolder = "CopyFolder";
	
	/**
	 * @note 删除文件夹
	 */
	public static final String L2J_DeleteFolder = "DeleteFolder";
	
	/**
	 * @note 创建文件夹
	 */
	public static final String L2J_MakeFolder = "MakeFolder";
	
	/**
	 * @note 停止下载线程
	 */
	public static final String L2J_StopTaskThread = "StopTaskThread";
	
	/**
	 * @note c++层通知java层去创建二维码图片
	 */
	public static final String L2J_CreateQRImage = "CreateQRImage";
	
	/**
	 * @note java层通知c++创建二维码成功
	 */
	public static final String J2L_OnCreateQRImageResponse = "OnCreateQRImageResponse";
	/**
	 * @note 取得游戏第一次下载是否完成
	 */
	public static final String getGameFirstLoadStatus = "getGameFirstLoadStatus";
	
	/**
	 * @note 取得游戏覆盖安装状态
	 */
	public static final String getCheckOverInstallStatus = "getCheckOverInstallStatus";
	
	/**
	 * @note Lua请求Java下载文件
	 */
	public static final String httpGetFile = "httpGetFile";
	
	/**
	 * @note Lua请求Java取消下载
	 */
	public static final String httpFileCancel = "httpFileCancel";
	
	/**
	 * @note 跳转页面
	 */
	public static final String onActivityResult = "onActivityResult";
	
	/**
	 * @note java发送OnSDKLoginResult事件到lua
	 */
	public static final String OnSDKLoginResult = "onSDKLoginResult_";
	
	/**
	 * @note java发送OnPayResult事件到lua
	 */
	public static final String OnPayResult = "onPayResult_";
	
	/**
	 * @note java通知lua登录成功
	 */
	public static final String ILUA_LOGIN_SUCCESS = "onLoginSuccess";
	
	/**
	 * @note java通知lua activity start
	 */
	public static final String ILUA_ACTIVITY_START = "activityStart";
	
	/**
	 * @note java通知activity onClosed方法被调用
	 */
	public static final String IJAVA_ACTIVITY_CLOSED = "onActivityClosed";
	
	/**
	 * @note java通知activity onEvent方法被调用
	 */
	public static final String IJAVA_ACTIVITY_EVENT = "onActivityEvent";
	
	/**
	 * @note 启动语音接口
	 */
	public static final String L2J_StartVoiceService = "initVoice";
	
	/**
	 * @note 重设代理
	 */
	public static final String L2J_SetProxy = "SetProxy";
	
	/**
	 * @note 获取当前代理状态
	 */
	public static final String L2J_GetProxyConfig = "GetProxyConfig";
	
	/**
	 * @note 获取是否开启语音
	 */
	public static final String L2J_HasVoiceService = "HasVoiceService";
}
