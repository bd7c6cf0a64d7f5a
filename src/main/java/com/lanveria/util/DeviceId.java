/*
 * Builds a device identifier string, falling back from one source to the next when a source is
 * empty or fails a shape check. getGuid is the main entry point. When TVFileUtil.hasSDCard() is
 * true, it reads the given file or fills it with GameHelp's mUUID. Otherwise it tries the
 * telephony device ID, then getDeviceCode, then MAC addresses. MAC addresses come from WifiManager
 * or from running cat on the eth0 and wlan0 sysfs address files. A MAC is kept only if it contains
 * a colon and checkStringAllSame returns false.
 */
package com.lanveria.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

/** 取设备号的方法类 */
public class DeviceId {
	private static final String TAG = "DeviceId";
	public static final String safe_uuid =".safe_uuid";

	/**
	 * 检查一串字符中是否全部相同
	 */
	private static boolean checkStringAllSame(String str)
	{
		// Splits on colons and compares every group with the second group, so "aa:aa:aa" gives
		// true and "aa:bb" gives false; callers reject an address whose groups are all equal.
		boolean isSame = true;
		String[] array = str.split(":");
		if (array.length > 0)
		{
			String start = array[1];
			for (int i=0; i<array.length; i++)
			{
				if (!start.equals(array[i]))
				{
					isSame = false;
					break;
				}
			}
		}
		return isSame;
	}
	/** 取wlan0 */
	static String getDeviceWlan()
	{
		try {
			// Takes only the first line of the command's output, trimmed; an exception or empty
			// output yields null.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = input.readLine();
			if (null != line)
				return line.trim();
		}
		catch(Exception ex){
			Log.e(TAG, "wlan0 error", ex);
		}
		return null;
	}

	/** 取设备唯一标识 */
	static String getDeviceCode(Context context) {
		// Concatenates the serial number and the Android ID, each only if it passes its own
		// checks, so the result holds one, both or neither (empty string).
		String ret = "";
		try {
			String sSerialNumber = Build.SERIAL;
			// The try block keeps a failure in reading the serial from skipping the Android ID
			// step.
			if (!TextUtils.isEmpty(sSerialNumber) && !sSerialNumber.equals("unknown")) {
				ret += sSerialNumber;
			}
		} catch (Exception e) {

		}
		String sAndroidId = getAndroidId(context);
		// The Android ID is appended only when it is non-empty, at least 15 characters long and
		// equal to neither listed string.
		if (!TextUtils.isEmpty(sAndroidId) && !sAndroidId.equals("unknow") && sAndroidId.length() >= 15 && !sAndroidId.equals("9774d56d682e549c")) {
			ret += sAndroidId;
		}

		return ret;
	}

	static String getDeviceEth0()
	{
		try {
			// Same approach as getDeviceWlan but for the eth0 interface.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = input.readLine();
			if (null != line)
				return line.trim();
		}
		catch(Exception ex){
			Log.e(TAG, "Read eth0 error", ex);
		}
		return null;
	}

	static String getAndroidId(Context context) {
		String sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return sAndroidId;
	}

	static String getMacWifi(Context context)
	{
		// The address is returned unvalidated; callers apply the colon and checkStringAllSame
		// checks themselves.
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (null != wm)
		{
			try{
				WifiInfo wi = wm.getConnectionInfo();
				if (null != wi)
					return wi.getMacAddress();
			}
			catch(Exception ex)
			{
				Log.e(TAG, "Read Mac Address(WifiManager) failed", ex);
			}
		}
		return null;
	}

	public static String getMacStr(Context context)
	{
		String sGatewayMac = "";
		String sWlan = getMacWifi(context);
		// WifiManager is tried first; an empty value, a value with no colon, or one with all-equal
		// groups falls back to the wlan0 file.
		if (TextUtils.isEmpty(sWlan) || !sWlan.contains(":") || checkStringAllSame(sWlan))
		{
			sWlan = getDeviceWlan();
			Log.d(TAG, String.format("Wlan(wifi) is invalid: %s, so get wlan(wlan0)", sWlan, sWlan));
		}
		// The fallback is checked again, so an invalid or null wlan0 result makes this method
		// return "" rather than null.
		if (!TextUtils.isEmpty(sWlan) && sWlan.contains(":") && !checkStringAllSame(sWlan))
		{
			sGatewayMac = sWlan;
		}
		return sGatewayMac;
	}
	/** 取得设备ID */
	public static String getGuid(Context context,String fileName) {
		String sGatewayMac = "";
		// With an SD card, an empty or missing file is filled with mUUID, so later calls read the
		// same value back.
		if (TVFileUtil.hasSDCard()) {//有没有SD卡
				if (TVFileUtil.isExists(fileName)) {
					sGatewayMac = TVFileUtil.readFile(fileName);
					if(TextUtils.isEmpty(sGatewayMac)){
						sGatewayMac = GameHelp.getInstance().mUUID;
						TVFileUtil.saveFile(fileName, sGatewayMac);
					}
					
				} else {
					sGatewayMac = GameHelp.getInstance().mUUID;
					TVFileUtil.saveFile(fileName, sGatewayMac);
				}
			
		}else{
			TelephonyManager mTelephonyManager = (TelephonyManager) Game.getInstance().getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
			if (null != mTelephonyManager) {
				String imei = mTelephonyManager.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					sGatewayMac = imei;
				}
			}
			// Both branches are empty on purpose: the first keeps the telephony ID; the second
			// assigns getDeviceCode's result inside its condition and keeps it when non-empty.
			if(!TextUtils.isEmpty(sGatewayMac)){
			
			}
			else if (!TextUtils.isEmpty(sGatewayMac = DeviceId.getDeviceCode(context))) {
				
			}else{
				// 依次尝试 eth0、wifi、wlan0 的 MAC 地址
				sGatewayMac = "";
				String gatewayMac = DeviceId.getDeviceEth0();
				// eth0 wins if it passes the checks; otherwise the same WifiManager-then-wlan0
				// order as getMacStr is used.
				if (!TextUtils.isEmpty(gatewayMac) && gatewayMac.contains(":") && !checkStringAllSame(gatewayMac)) {
					sGatewayMac = gatewayMac;
				}else{
					gatewayMac = getMacWifi(context);
					if (TextUtils.isEmpty(gatewayMac) || !gatewayMac.contains(":") || checkStringAllSame(gatewayMac)){
						gatewayMac = DeviceId.getDeviceWlan();
						Log.d(TAG, String.format("Wlan(wifi) is invalid: %s, so get wlan(wlan0)", gatewayMac, gatewayMac));
					}
					if (!TextUtils.isEmpty(gatewayMac) && gatewayMac.contains(":") && !checkStringAllSame(gatewayMac))
					{
						sGatewayMac = gatewayMac;
					}
				}
				
				if (TVFileUtil.isExists(fileName)) {
					String uuid  = TVFileUtil.readFile(fileName);
					
					if(TextUtils.isEmpty(sGatewayMac)){
						TVFileUtil.saveFile(fileName, sGatewayMac);
					}else{
						sGatewayMac = uuid;
					}
				} else {
					TVFileUtil.saveFile(fileName, sGatewayMac);
				}
			}	
		}
		return sGatewayMac;
	}
	public static String getTVWlan()
	{
		String sGatewayMac = "";
		String sWlan = getDeviceEth0();
		// An eth0 value that passes the checks is returned as is; otherwise wlan0 is returned
		// without the same checks, or "" when the read gives null.
		if (TextUtils.isEmpty(sWlan) || !sWlan.contains(":") || checkStringAllSame(sWlan))
		{
			sWlan = getDeviceWlan();
			if(sWlan != null){
				sGatewayMac = sWlan;
			}
		}
		else{
			sGatewayMac = sWlan;
		}
		return sGatewayMac;
	}
}
