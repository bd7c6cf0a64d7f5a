/*
 * Integer message codes for push traffic, where the prefix gives the direction; codes 1, 11 and 12
 * appear under both S2T and T2S, so a code is read only with its direction known.
 */
package com.iflytek.tvgamesdk.model.Push;

public class TVPushConstant {
    public static final int S2T_Login = 1;
    public static final int S2T_ReturnQrCode = 11;
    public static final int S2T_Recognize = 12;
    public static final int S2T_WeixinMsg = 13;
    public static final int S2T_DISCONNECT = 15;
    public static final int A2T_Recv = 14;

    public static final int T2S_Login = 1;
    public static final int T2S_GetQrCode = 11;
    public static final int T2S_Send = 12;
}
