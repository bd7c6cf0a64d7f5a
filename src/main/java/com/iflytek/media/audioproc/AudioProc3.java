/*
 * Boosts a 16-bit little-endian PCM file to full scale, runs it through the native processing
 * engine and writes a tail of the result. process chains the steps: calcAmpFactor finds the
 * peak-based gain, and createRepeatFile writes two amplified copies, each preceded by 200 ms of
 * silence, to inputFilePath + "_tmp1.pcm". AudioProcEngine reads that file and writes "_tmp2.pcm",
 * then cutFileFromEnd copies its last bytes, as many as the original input holds, to
 * outputFilePath. Each step runs only if the one before succeeded, and failures are only logged;
 * the caller gets no status.
 */
package com.iflytek.media.audioproc;

import android.util.Log;

import com.iflytek.log.Logger;
import com.iflytek.utils.common.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class AudioProc3 {
    // 循环次数
    private static final int REPEAT_TIMES = 2;
    // 静音数据的时间, 毫秒
    private static final int SILENT_TIME = 200;
    // 静音数据分段数
    private static final int SILENT_DATA_SPLIT = 4;
    // 打开DEBUG开关
    private static final boolean DEBUG = true;

    /**
     * The temporary files are named from inputFilePath, so its directory must be writable.
     */
    public void process(String inputFilePath, int sampleRate, int channel, String outputFilePath) {
        // 采样音量放大因子
        float ampFactor = calcAmpFactor(inputFilePath);
        Logger.log().d("AudioProc3 calcAmpFactor is " + ampFactor);

        // 创建重复结构的临时文件
        boolean isCreateRepeatFileOk = createRepeatFile(inputFilePath, ampFactor, sampleRate, channel, inputFilePath + "_tmp1.pcm");
        if (!isCreateRepeatFileOk) {
            Log.e("AudioProc3", "createRepeatFile failed.");
        } else {
            Logger.log().d("AudioProc3 createRepeatFile done.");

            AudioProcEngine audioProcEngine = new AudioProcEngine();
            // The engine reads the repeated, amplified file and writes its result to a second
            // temporary file.
            boolean isAudioProcOk = audioProcEngine.process(inputFilePath + "_tmp1.pcm", sampleRate, channel, inputFilePath + "_tmp2.pcm");

            if (!isAudioProcOk) {
                Logger.log().e("AudioProc3 audioProcEngine failed.");
            } else {
                Logger.log().d("AudioProc3 audioProcEngine done.");

                // The kept length is the original input size, so the leading silence and the first
                // copy are dropped; with a 32000-byte mono 16 kHz input, _tmp1 holds 2 × (6400 +
                // 32000) = 76800 bytes.
                if (!cutFileFromEnd(inputFilePath + "_tmp2.pcm", new File(inputFilePath).length(), outputFilePath)) {
                    Logger.log().e("AudioProc3 cutFileFromEnd failed.");
                }
                Logger.log().d("AudioProc3 cutFileFromEnd done.");
            }
        }
    }

    // 保留文件末尾指定长度的数据，写入输出文件中
    private boolean cutFileFromEnd(String inputFilePath, long outFileLength, String outputFilePath) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        boolean ret = false;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(inputFilePath));
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));

            long inFileLength = new File(inputFilePath).length();
            // Discards the leading bytes so that only the last outFileLength bytes are copied.
            inputStream.skip(inFileLength - outFileLength);

            byte[] buff = new byte[8192];
            int inLen;
            while (-1 != (inLen = inputStream.read(buff))) {
                outputStream.write(buff, 0, inLen);
            }

            ret = true;
        } catch (IOException e) {
            ret = false;
        } finally {
            IOUtils.close(inputStream, outputStream);
        }

        return ret;
    }

    // 创建重复的音频文件：每次先写入静音数据，再写入放大后的原始数据
    private boolean createRepeatFile(String inputFilePath, float ampFactor, int sampleRate, int channel, String outputFilePath) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        boolean ret = true;

        try {
            byte[] silentData = createSilentData(sampleRate, channel);

            outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));

            // The input is reopened on each pass so that every copy starts from the first sample.
            for (int i = 0; i < REPEAT_TIMES; i++) {
                insertSilentData(silentData, outputStream);

                inputStream = new BufferedInputStream(new FileInputStream(inputFilePath));

                byte[] buff = new byte[8192];
                int inLen;
                while (-1 != (inLen = inputStream.read(buff))) {
                    for (int j = 0; j < inLen; j += 2) {
                        // Rebuilds a signed little-endian sample: the bytes 0x34, 0x12 give 0x1234
                        // = 4660, and a high byte of 0xFF gives a negative value.
                        short tmp1 = (short) (buff[j] & 0xff);
                        short tmp2 = (short) ((buff[j + 1] << 8) & 0xff00);
                        short originalData = (short) (tmp1 + tmp2);
                        int newData = (int) (originalData * ampFactor);
                        // Clamps the gained value to the short range; a sample of 20000 with a
                        // factor of 2.0 becomes 40000 and is stored as 32767.
                        if (newData > Short.MAX_VALUE) {
                            newData = Short.MAX_VALUE;
                        } else if (newData < Short.MIN_VALUE) {
                            newData = Short.MIN_VALUE;
                        }
                        buff[j] = (byte) ((short) newData & 0xff);
                        buff[j + 1] = (byte) (((short) newData >> 8) & 0xff);
                    }
                    outputStream.write(buff, 0, inLen);
                }

                // Closes each pass's stream before the next open; the finally block closes it
                // again if an exception leaves a pass unfinished.
                IOUtils.close(inputStream);
            }

        } catch (IOException e) {
            ret = false;
        } finally {
            IOUtils.close(inputStream, outputStream);
        }

        return ret;
    }

    // 产生0数据, 就是静音数据
    private byte[] createSilentData(int sampleRate, int channel) {
        // For 16000 Hz mono this gives 16000 × 200 × 1 / 500 / 4 = 1600 bytes per chunk, and four
        // chunks make 6400 bytes, which is 3200 samples or 200 ms.
        int dataSize = sampleRate * SILENT_TIME * channel / 500 / SILENT_DATA_SPLIT;
        byte[] silentData = new byte[dataSize];
        Arrays.fill(silentData, (byte) 0);
        return silentData;
    }

    /**
     * Writes the same zero chunk SILENT_DATA_SPLIT times, so the silence totals SILENT_TIME
     * milliseconds.
     */
    private void insertSilentData(byte[] silentData, OutputStream outputStream) throws IOException {
        for (int i = 0; i < SILENT_DATA_SPLIT; i++) {
            outputStream.write(silentData);
        }
    }

    /**
     * Mean-based gain: sums the absolute sample values, divides by the byte count and then divides
     * 21845.0 by that mean, with a floor of 1.0.
     */
    private float calcAmpFactor2(String inputFilePath) {
        float factor = 1.0f;

        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(inputFilePath));

            double po = 0;
            int total = 0;

            byte[] buff = new byte[4096];
            int len;
            while (0 <= (len = inputStream.read(buff))) {
                total += len;
                for (int i = 0; i < len; i+=2) {
                    short tmp1 = (short) (buff[i] & 0xff);
                    short tmp2 = (short) ((buff[i + 1] << 8) & 0xff00);
                    short originalData = (short) (tmp1 + tmp2);

                    po += Math.abs(originalData);
                }
            }

            // total counts bytes, not samples; an empty file gives 0 / 0 = NaN here.
            po = po / total;

            factor = (float) (21845.0 / po);

            // The negated comparison also catches NaN, so an empty file ends with a factor of 1.0.
            if (!(factor > 1.0f)) {
                factor = 1.0f;
            }
        } catch (IOException e) {
            factor = 1.0f;
        } finally {
            IOUtils.close(inputStream);
        }
        return factor;
    }

    /**
     * Peak-based gain: scales the largest absolute sample up to Short.MAX_VALUE and never
     * attenuates.
     */
    private float calcAmpFactor(String inputFilePath) {
        float factor = 1.0f;

        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(inputFilePath));

            int maxValue = 0;

            byte[] buff = new byte[4096];
            int len;
            while (0 <= (len = inputStream.read(buff))) {
                for (int i = 0; i < len; i+=2) {
                    short tmp1 = (short) (buff[i] & 0xff);
                    short tmp2 = (short) ((buff[i + 1] << 8) & 0xff00);
                    int originalData = (short) (tmp1 + tmp2);

                    // originalData is an int, so -32768 becomes 32768; the factor is then 32767 /
                    // 32768, which is below 1 and is raised to 1.0.
                    originalData = Math.abs(originalData);
                    if (maxValue < originalData) {
                        maxValue = originalData;
                    }
                }
            }

            int defaultMaxValue = Short.MAX_VALUE / 1;
            // 静音或空文件时不放大
            factor = maxValue == 0 ? 1.0f : (float) defaultMaxValue / maxValue;

            if (factor <= 1.0f) {
                factor = 1.0f;
            }
        } catch (IOException e) {
            factor = 1.0f;
        } finally {
            IOUtils.close(inputStream);
        }
        return factor;
    }

}
