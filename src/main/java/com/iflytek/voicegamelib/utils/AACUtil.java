/*
 * Holds process-wide state for recording and saving one voice clip as AAC: a native encoder
 * handle, a list of buffered PCM chunks, a voice-change type and the path of the last saved file.
 * The expected order is init, then dealData for each audio block, then saveFile, then
 * getSaveFileName to fetch the path, and uninit when done. saveFile runs the buffered chunks
 * through VoiceChangeUtil, encodes the resulting PCM file into an AAC file and empties the buffer.
 * A handle of -1 marks that no encoder is ready, and dealData and saveFile then skip their work.
 * All members are static, so every caller shares one buffer and one handle.
 */
package com.iflytek.voicegamelib.utils;

import com.iflytek.app.GlobalContext;
import com.iflytek.audio.AACType;
import com.iflytek.audio.AudioProcess;
import com.iflytek.log.Logger;
import com.iflytek.utils.common.TimestampUtil;
import com.iflytek.utils.storage.ExternalUtils;
import com.iflytek.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AAC 编码工具类
 */
@Deprecated
public class AACUtil {

    private static final String AAC_FILE_NAME = "voicedata.aac";

    /**
     * Log file name passed to Logger.log2File for every message from this class.
     */
    private static final String FILE_NAME = "AACUtils";

    /**
     * -1 means no encoder; init sets a real handle on success, and a failed init or uninit puts it
     * back to -1.
     */
    public static int AAC_Handle = -1;

    private static final boolean DEBUG_VOICE_TEST = false;

    // 音频数据列表
    private static List<byte[]> audiodataList = new ArrayList<>();

    // 变声类型
    private static VoiceChangeUtil.VoiceChangeType voiceChangeType = VoiceChangeUtil.VoiceChangeType.None;

    /**
     * Path of the last saved AAC file; it is empty before the first save and null when the last
     * save wrote nothing or failed.
     */
    private static String currentAACFileName = "";

    /**
     * 初始化编码器
     */
    public static boolean init() {
        // Stays false unless the instance is created and AudioProcess.init returns 0.
        boolean bRet = false;
        Logger.log2File(FILE_NAME).d("AAC 编码器初始化");

        AAC_Handle = AudioProcess.createInstance(0);
        if (AAC_Handle < 0) {
            Logger.log2File(FILE_NAME).e("createInstance失败");
        } else {
            // 采样率
            AudioProcess.setParam(AAC_Handle, "sampleRate", 16000);
            // 声道数
            AudioProcess.setParam(AAC_Handle, "channels", 1);
            // 码率
            AudioProcess.setParam(AAC_Handle, "bitRate", 16000);
            // AAC 编码类型
            AudioProcess.setParam(AAC_Handle, "aacEncType", AACType.AAC_LC);

            // The buffered PCM is encoded with the fixed settings above: 16 kHz, mono, 16000
            // bit/s, AAC-LC.
            int ret = AudioProcess.init(AAC_Handle);
            if (ret != 0) {
                Logger.log2File(FILE_NAME).e("初始化AAC Encoder失败");
                // A failed init leaves the handle at -1, so later dealData calls drop their audio.
                AAC_Handle = -1;
            } else {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 更改变声类型
     * @param type 变声类型
     */
    public static void setVoiceChangeType(VoiceChangeUtil.VoiceChangeType type) {
        // saveFile reads this when it runs, so a change applies to the next save, not to files
        // already written.
        voiceChangeType = type;
    }

    /**
     * 清空音频列表
     */
    public static void clearAudioList() {
        // Discards buffered chunks without touching the encoder or the saved file path.
        audiodataList.clear();
    }

    /**
     * 处理数据
     * @param audio
     *            音频数据
     * @param readsize
     *            有效数据长度
     */
    public static void dealData(byte[] audio, int readsize) {

        // Audio that arrives while no encoder is ready is dropped, not buffered.
        if (AAC_Handle < 0) {

        } else {
            // Copies only the first readsize bytes, so later reuse of the caller's array cannot
            // change the buffered data; readsize above audio.length makes arraycopy throw
            // IndexOutOfBoundsException, and readsize 0 adds an empty chunk.
            byte[] realAudio = new byte[readsize];
            System.arraycopy(audio, 0, realAudio, 0, readsize);
            audiodataList.add(realAudio);
        }
    }

    /**
     * 释放编码器
     */
    public static void uninit() {
        Logger.log2File(FILE_NAME).d("AAC 编码器逆初始化");

        if (AAC_Handle < 0) {

        } else {
            // The handle is reset to -1 afterwards, so dealData and saveFile skip their work
            // until the next init runs.
            AudioProcess.unInit(AAC_Handle);
            AudioProcess.destroyInstance(AAC_Handle);
            AAC_Handle = -1;
        }
    }

    /**
     * 保存录音文件
     */
    public static void saveFile() {
        Logger.log2File(FILE_NAME).d("保存文件");

        // Start time for the elapsed-time figures in the log lines below.
        long StartDealTime = System.currentTimeMillis();

        // Cleared first, so a save that writes nothing leaves no earlier recording's path behind.
        currentAACFileName = null;
        // Neither this branch nor the uninitialized one clears the buffer, so chunks kept while
        // the encoder is missing remain for a later save.
        if (audiodataList.isEmpty()) {
            Logger.log2File(FILE_NAME).e("数据列表为空");
        } else if (AAC_Handle < 0){
            Logger.log2File(FILE_NAME).e("AAC 编码器未初始化");
        } else {
            // Recordings go to an "Audio" folder under the disk cache directory; mkdirs also
            // creates any missing parent folders.
            File audioDir = ExternalUtils.getDiskCacheDir(GlobalContext.globalContext(), "Audio");
            if(!audioDir.exists()){
                audioDir.mkdirs();
            }
            String finalFileName = "";

            // With logging on, each save gets a timestamped name and earlier files remain;
            // otherwise the one fixed name is reused and replaced.
            if (Logger.logFlag) {
                String label = TimestampUtil.getCurrentTimeLable("yyyyMMdd_HHmmss_SSSZ");
                String rawFileName = label + "_" + AAC_FILE_NAME;
                finalFileName = rawFileName;
            } else {
                finalFileName = AAC_FILE_NAME;
            }

            File audio = new File(audioDir, finalFileName);
            currentAACFileName = audio.getAbsolutePath();

            try {

                // An existing file of the same name is deleted and recreated, so each save starts
                // from an empty file.
                if (!audio.exists()) {
                    audio.createNewFile();
                } else {
                    audio.delete();
                    audio.createNewFile();
                }

                String label = TimestampUtil.getCurrentTimeLable("yyyyMMdd_HHmmss_SSSZ");

                // Gets the path of a PCM file built from all buffered chunks with the chosen voice
                // change applied, or null on failure.
                String rawPcmFilePath = VoiceChangeUtil.voiceChange(audiodataList, voiceChangeType);

                if (rawPcmFilePath != null) {
                    Logger.log2File(FILE_NAME).d("变声完成 --- " + (System.currentTimeMillis() - StartDealTime));

                    // Encodes the PCM file into the AAC file whose path is already stored in
                    // currentAACFileName; a result of 0 means success.
                    int result = AudioProcess.procssFile(AAC_Handle, rawPcmFilePath, audio.getAbsolutePath());

                    Logger.log2File(FILE_NAME).d("编码完成 --- " + (System.currentTimeMillis() - StartDealTime));

                    if (result != 0) {
                        // Null tells getSaveFileName callers that the last save failed.
                        currentAACFileName = null;
                        Logger.log2File(FILE_NAME).e("编码失败");
                    }
                } else {
                    currentAACFileName = null;
                    Logger.log2File(FILE_NAME).e("变声失败");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                Logger.log2File(FILE_NAME).d("保存文件完成 --- " + (System.currentTimeMillis() - StartDealTime));
                // Runs after success, failure and IOException alike, so the buffered audio is used
                // by one save attempt only.
                audiodataList.clear();
            }
        }
    }

    /**
     * 获取保存的aac文件名称
     *
     * @return String 文件地址
     */
    public static String getSaveFileName() {
        // Logs either way and returns null when the last save had nothing to write or failed to
        // encode; callers must check the result themselves.
        if (StringUtil.isNotEmpty(currentAACFileName)) {
            Logger.log2File(FILE_NAME).d("获取AAC文件保存路径 : " + currentAACFileName);
        } else {
            Logger.log2File(FILE_NAME).e("获取AAC文件保存路径失败 : " + currentAACFileName);
        }

        return currentAACFileName;
    }

    /**
     * 测试获取到的pcm文件
     * @param input PCM音频字节数组
     */
    private static void testSavePcmData(String label, List<byte[]> input) {

        // Writes each buffered chunk, in list order, into a raw PCM file in a "Test" cache folder,
        // with the label as the name prefix.
        File audioDir = ExternalUtils.getDiskCacheDir(GlobalContext.globalContext(), "Test");
        if(!audioDir.exists()){
            audioDir.mkdir();
        }

        String testFileName = label + "testPcmData.pcm";

        File audio = new File(audioDir, testFileName);

        try {
            if (!audio.exists()) {
                audio.createNewFile();
            }

            // Opening the stream replaces any earlier content, so a repeated label overwrites the
            // old test file.
            FileOutputStream fos = new FileOutputStream(audio);
            for (int i = 0; i < input.size(); i++) {
                fos.write(input.get(i));
            }

            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the PCM file at input into the Test folder under a label-prefixed name; does nothing
     * when the input file does not exist.
     */
    @SuppressWarnings("unused")
    private static void testSaveVoiceChangePcmData(String label, String input) {

        File audioDir = ExternalUtils.getDiskCacheDir(GlobalContext.globalContext(), "Test");
        if(!audioDir.exists()){
            audioDir.mkdir();
        }

        String testFileName = label + "testVoiceChangeData.pcm";

        File audio = new File(audioDir, testFileName);

        File oldfile = new File(input);

        try {
            if (oldfile.exists()) {
                if (!audio.exists()) {
                    audio.createNewFile();
                }
                FileInputStream   in   =   new   FileInputStream(oldfile);
                FileOutputStream   out   =   new   FileOutputStream(audio);
                // Copies in 1444-byte blocks, printing the running byte total after each block.
                byte[]   buffer   =   new   byte[1444];
                int   bytesum   =   0;
                int   byteread   =   0;
                while   ((byteread   =   in.read(buffer))   !=   -1)   {
                    bytesum   +=   byteread;   //   字节数   文件大小
                    System.out.println(bytesum);
                    out.write(buffer,   0,   byteread);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy routine as testSaveVoiceChangePcmData, applied to an AAC file and saved with the
     * testAAC.aac suffix.
     */
    @SuppressWarnings("unused")
    private static void testSaveAACData(String label, String input) {

        File audioDir = ExternalUtils.getDiskCacheDir(GlobalContext.globalContext(), "Test");
        if(!audioDir.exists()){
            audioDir.mkdir();
        }

        String testFileName = label + "testAAC.aac";

        File audio = new File(audioDir, testFileName);

        File oldfile = new File(input);

        try {
            if (oldfile.exists()) {
                if (!audio.exists()) {
                    audio.createNewFile();
                }
                FileInputStream   in   =   new   FileInputStream(oldfile);
                FileOutputStream   out   =   new   FileOutputStream(audio);
                byte[]   buffer   =   new   byte[1444];
                int   bytesum   =   0;
                int   byteread   =   0;
                while   ((byteread   =   in.read(buffer))   !=   -1)   {
                    bytesum   +=   byteread;   //   字节数   文件大小
                    System.out.println(bytesum);
                    out.write(buffer,   0,   byteread);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
