package com.iflytek.audio;

/**
 * Values are AAC audio object type numbers: 2, 5 and 29.
 */
public class AACType
{
    //LC-AAC 音频编码类型
    public static final int AAC_LC= 2;
    //HE-AAC V1 音频编码类型
    public static final int AAC_HE= 5;
    //HE-AACV2 音频编码类型
    public static final int AAC_HE_V2= 29;
}
