/*
 * Resolves a host name to an IP address away from the calling thread and reports the result
 * through PushIPAnalyserListener. Each analyseHost call starts a new thread, so onComplete and
 * onError always run on that background thread and never on the caller's. A null listener is
 * allowed; the lookup still runs but nobody is told.
 */
package com.iflytek.tvgamesdk.common;

import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;

import java.net.InetAddress;

/**
 * IP自动解析
 * 
 */
public class PushIPAnalyser {

    public static final String LAST_IP = "last_ip";

    /***
     * 解析host的ip地址实现
     * 
     * @param hostName
     *            域名
     * @param listener
     *            监听回调
     */
    public static void analyseHost(final String hostName, final PushIPAnalyserListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // getByName also accepts a literal IP string; a lookup that fails throws, and
                    // the catch below turns that into onError.
                    InetAddress inetAddresses = InetAddress.getByName(hostName);
                    String ip = inetAddresses.getHostAddress();
                    // An empty address counts as a failure too, so onComplete only ever receives a
                    // non-empty ip.
                    if (StringUtil.isEmpty(ip)) {
                        if (listener != null) {
                            listener.onError();
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(ip);
                        }

                    }

                } catch (Exception e) {
                    Logger.log().d("PushIPAnalyser exception" + e.getMessage());
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }).start();
    }

    /**
     * Push 获取IP监听
     * 
     * 
     */
    public interface PushIPAnalyserListener {

        /**
         * 解析成功
         * 
         * @param ip
         */
        void onComplete(String ip);

        /**
         * 解析失败
         */
        void onError();
    }

}
