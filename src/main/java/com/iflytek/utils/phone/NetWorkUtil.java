/*
 * Reports connectivity, network generation, APN, IPv4 address and SIM operator. It uses a
 * TelephonyManager and a ConnectivityManager fetched once when the class loads. Each query falls
 * back to a neutral value (false, None or Unknown) when its manager is null, and reads the active
 * network again on every call. getNetWorkType sends mobile connections through
 * getMobileNetWorkType, and getAPN falls back to APNMgr2, with getSimType, when the content query
 * throws.
 */
package com.iflytek.utils.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.iflytek.app.GlobalContext;
import com.iflytek.utils.string.StringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络操作相关类。
 */
public class NetWorkUtil {
    /**
     * Coarse network kind from getNetWorkType; Other covers links that are neither Wi-Fi nor
     * mobile, and mobile subtypes that are not listed.
     */
    public static enum NetWorkType {
        None,
        Wifi,
        Mobile2G,
        Mobile3G,
        Mobile4G,
        Other,
    }

    public static enum SimType{
        /** 中国移动 */
        China_Mobile,
        /** 中国联通 */
        China_Unicom,
        /** 中国电信 */
        China_Telecom,
        /** 未知 */
        Unknown,
    }

    /**
     * Both managers are set once at class load; a null result stays null, which is why every
     * method checks for it.
     */
    private static TelephonyManager telManager = (TelephonyManager) PhoneUtil.getSystemService(Context.TELEPHONY_SERVICE);

    private static ConnectivityManager connectManager = (ConnectivityManager) PhoneUtil.getSystemService(Context.CONNECTIVITY_SERVICE);

    public static boolean isNetWorkAvailable() {
        boolean ok = false;
        if (connectManager != null) {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            // isAvailable only means a connection is possible; isNetWorkConnect below also
            // requires isConnected.
            if (info != null && info.isAvailable()) {
                ok = true;
            }
        }
        return ok;
    }

    public static boolean isNetWorkConnect() {
        boolean ok = false;
        if (connectManager != null) {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                ok = true;
            }
        }
        return ok;
    }

    public static boolean isMobileNetActive() {
        boolean ok = false;
        if (connectManager != null) {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            // Checks only the active network's type, not whether it is connected.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                ok = true;
            }
        }
        return ok;
    }

    /** 获取网络类型 */
    public static NetWorkType getNetWorkType() {
        NetWorkType type;

        if (connectManager == null) {
            type = NetWorkType.None;
        } else {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            // With no active network the type is None.
            if (info == null) {
                type = NetWorkType.None;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetWorkType.Wifi;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = getMobileNetWorkType(info.getSubtype());
            } else {
                type = NetWorkType.Other;
            }
        }

        return type;
    }

    /**
     * 获取移动网APN
     */
    public static String getAPN() {
        String apn = "";
        // Reads the preferred-APN row; the apn column of the first row becomes the result.
        Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");
        String[] projection = { "_id,apn,type,current" };
        try {
            Cursor cr = GlobalContext.globalContext().getContentResolver().query(preferApn, projection, null, null, null);
            if (cr != null && cr.moveToNext()) {
                apn = cr.getString(cr.getColumnIndex("apn"));
                cr.close();
            }
        } catch (Exception e) {
            // Any exception from the query falls back to APNMgr2, which uses the SIM type and the
            // active network.
            if (connectManager != null) {
                apn = APNMgr2.readApnInfo(getSimType(), connectManager.getActiveNetworkInfo());
            }
        }

        // The result is passed to StringUtil.defaultIfBlank with "unknown" as the fallback.
        return StringUtil.defaultIfBlank(apn, "unknown");
    }

    /** 获取手机IP地址 */
    public static String getIpv4() {
        String ipv4Address = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        // Overwritten on each match, so the last non-loopback IPv4 address across
                        // all interfaces is returned.
                        ipv4Address = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException keeps whatever address was found before it.
            ex.printStackTrace();
        }
        return StringUtil.defaultString(ipv4Address);
    }

    /** 获取SIM卡类型 */
    public static SimType getSimType() {
        SimType type ;
        if (telManager == null) {
            type = SimType.Unknown;
        } else {
            String simOperator = telManager.getSimOperator();
            // getSimOperator gives MCC followed by MNC; a string shorter than five characters
            // cannot hold both, so the SIM is Unknown.
            if (StringUtil.isBlank(simOperator) || simOperator.length() < 5) {
                type = SimType.Unknown;
            } else {
                // Characters 3 and 4 are the first two MNC digits, e.g. "12301" gives "01" and so
                // China_Unicom.
                String mnc = simOperator.substring(3, 5);
                if (mnc.equals("00") || mnc.equals("02")) {
                    type = SimType.China_Mobile;
                } else if (mnc.equals("01")) {
                    type = SimType.China_Unicom;
                } else if (mnc.equals("03") || mnc.equals("05")) {
                    type = SimType.China_Telecom;
                } else {
                    type = SimType.Unknown;
                }
            }
        }

        return type;
    }

    /** 获取移动网络类型 */
    private static NetWorkType getMobileNetWorkType(int mobileSubType) {
        NetWorkType type;
        // Subtypes that are not listed, including unknown ones, map to Other.
        switch (mobileSubType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // gprs 2G
            case TelephonyManager.NETWORK_TYPE_EDGE: //edge 2.75G
            case TelephonyManager.NETWORK_TYPE_CDMA: //cdma 2G
                type = NetWorkType.Mobile2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS: //umts 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO_0 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO_A 3G
            case TelephonyManager.NETWORK_TYPE_1xRTT: //1xRTT 2G/3G
            case TelephonyManager.NETWORK_TYPE_HSDPA: //hspda 3.5G
            case TelephonyManager.NETWORK_TYPE_HSUPA: //hsupa 3.5G
            case TelephonyManager.NETWORK_TYPE_HSPA: // hspa 3.5G
            case TelephonyManager.NETWORK_TYPE_IDEN: //iden
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //EVDO_B 3G
                type = NetWorkType.Mobile3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: //lte 4G
            case TelephonyManager.NETWORK_TYPE_EHRPD: //ehrpd 3.5G
            case TelephonyManager.NETWORK_TYPE_HSPAP: //hspap 3.5G
                type = NetWorkType.Mobile4G;
                break;
            default:
                type = NetWorkType.Other;
                break;
        }
        return type;
    }
}
