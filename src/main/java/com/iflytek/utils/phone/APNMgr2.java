/*
 * Works out a mobile APN name for NetWorkUtil.getAPN when the preferred-APN query throws. It reads
 * the APN and the system proxy host and port from the network, then correctApn replaces any name
 * outside eight known ones with a name chosen from the SIM operator and whether a proxy host is
 * set. Unknown SIMs or a missing NetworkInfo give "". For non-mobile networks mApn is never set,
 * so null is returned.
 */
package com.iflytek.utils.phone;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * APN获取类
 *
 */
class APNMgr2 {

    /**
     * Holder filled by readApnInfo; only mApn is returned, while mHost decides which variant
     * correctApn picks.
     */
    public static class ApnInfo {
        /** accessPointName */
        public String mApn;
        /** 代理服务器host */
        public String mHost;
        /** 代理服务器port */
        public int mPort;
    }

    /** 读取移动网络APN，并按SIM卡类型及代理设置修正 */
    public static String readApnInfo(NetWorkUtil.SimType simType, NetworkInfo networkInfo) {
        if (simType == NetWorkUtil.SimType.Unknown || networkInfo == null) {
            return "";
        }

        ApnInfo mApnInfo = new ApnInfo();
        // Exceptions from the network or proxy calls are printed, and whatever was set before them
        // is returned.
        try {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mApnInfo.mApn = networkInfo.getExtraInfo();
                mApnInfo.mHost = Proxy.getDefaultHost();
                mApnInfo.mPort = Proxy.getDefaultPort();
                correctApn(simType, mApnInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mApnInfo.mApn;
    }

    /** 判断系统apn是否合法 */
    private static boolean isNeedCorrect(String apnString) {
        // Returns false only for the eight listed names; the caller lowercases the name first, so
        // "CMNET" also counts as valid.
        if ("3gwap".equals(apnString) || "3gnet".equals(apnString) || "uniwap".equals(apnString) || "uninet".equals(apnString)
                || "cmwap".equals(apnString) || "cmnet".equals(apnString) || "ctwap".equals(apnString) || "ctnet".equals(apnString)) {
            return false;
        }
        return true;
    }

    private static void correctApn(NetWorkUtil.SimType simType, ApnInfo apnInfo) {
        String apnString = apnInfo.mApn;
        if (apnString == null || isNeedCorrect(apnString.toLowerCase())) {
            // With no proxy host the net variant is chosen, and with a host the wap variant; e.g.
            // China_Unicom with APN "myapn" and a host set becomes "3gwap".
            if (apnInfo.mHost == null) {
                switch (simType) {
                    case China_Mobile:
                        apnInfo.mApn = "cmnet";
                        break;
                    case China_Unicom:
                        apnInfo.mApn = "3gnet";
                        break;
                    case China_Telecom:
                        apnInfo.mApn = "ctnet";
                        break;
                }
            } else {
                switch (simType) {
                    case China_Mobile:
                        apnInfo.mApn = "cmwap";
                        break;
                    case China_Unicom:
                        apnInfo.mApn = "3gwap";
                        break;
                    case China_Telecom:
                        apnInfo.mApn = "ctwap";
                        break;
                }
            }

            // This host check runs only inside the correction branch and overrides the SIM-based
            // choice; a listed name such as "cmnet" is kept whatever the host is.
            if ("10.0.0.200".equals(apnInfo.mHost) || "010.000.000.200".equals(apnInfo.mHost)) {
                apnInfo.mApn = "ctwap";
            }
        }

    }
}
