package com.iflytek.audio;

//各种音频编解码器类型
public class ProcessType
{
    //LC-AAC编码器
    public final static  int  AAC_ENC=0;
    //LC-AAC解码器
    public final static  int  AAC_DEC=1;
    //MP3编码器
    public final static  int  MP3_ENC=2;
    //MP3解码器
    public final static  int  MP3_DEC=3;
    //Speex编码器
    public final static  int  SPEEX_ENC=4;
    //Speex解码器
    public final static  int  SPEEX_DEC=5;
    //AMR-NB 编码器
    public final static  int  AMR_ENC=6;
    //AMR-NB 解码器
    public final static  int  AMR_DEC=7;
    //音频降噪
    public final static  int  AUDIO_DENOISE = 8;
    //音频采样率转换
    public final static  int  AUDIO_SAMPLERATE_CONVERTER =9;
}
