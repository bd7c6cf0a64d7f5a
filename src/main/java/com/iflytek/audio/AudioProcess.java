package com.iflytek.audio;

public class AudioProcess
{
    static {
        // Runs once when the class is first used; a missing native library throws
        // UnsatisfiedLinkError here, before any method call.
        System.loadLibrary("AudioProcess");
    }

    /**
     * 创建AAC，MP3，speex音频编解码器
     * @param iProcessType 音频编解码器类型
     */
    public static native int createInstance(int iProcessType);

    /**
     * 销毁AAC，MP3，speex音频编解码器
     * @param iProcessHandle 音频编码器实例
     */
    public static native void destroyInstance(int iProcessHandle);

    /**
     * 初始化音频编解码器
     * @param iProcessHandle 音频编解码实例
     */
    public static native int init(int iProcessHandle);

    /**
     * 卸载音频编解码器
     * @param iProcessHandle 音频编解码实例
     */
    public static native int unInit(int iProcessHandle);

    /**
     * 设置用于编码的参数
     * @param iProcessHandle 音频编解码实例
     * @param strParam 参数
     * @param iValue 参数值
     */
    public static native int setParam(int iProcessHandle, String strParam, int iValue);

    /**
     * 获取编解码参数
     * @param iProcessHandle 音频编解码实例
     * @param strParam 参数
     * @return  int 返回配置的参数
     */
    public static native int getParam(int iProcessHandle, String strParam);

    /**
     * 查找输入的字符串是否是有效的参数
     * @param iProcessHandle 音频编解码实例
     * @param strParam 参数
     * @return 有效true，无效false
     */
    public static native boolean findParam(int iProcessHandle, String strParam);

    /**
     * 文件编码
     * @param iProcessHandle 音频编解码实例
     * @param strInPath 输入文件名，带全路径
     * @param strOutPath 输出文件名，带全路径
     */
    public static native int procssFile(int iProcessHandle, String strInPath, String strOutPath);

    /**
     * 流编码
     * @param iProcessHandle 音频编解码实例
     * @param data 输入数据
     * @param iDataLen 输入数据长度
     * @param outData 输出数据
     * @param iOutLen 输出数据长度
     * @param bEnd 是否最后一块数据
     */
    public static native int processStream(int iProcessHandle, byte[] data, int iDataLen, byte[] outData, int iOutLen, boolean bEnd);

    /**
     * test函数
     */
    public static native void test();
}
