/*
 * Takes microphone sample blocks and, only between startRecord and stopRecord, dumps them raw to
 * speech.pcm. Each block is then converted to 16 kHz bytes based on the constructor's sampleRate,
 * dumped to covertRec.pcm and passed to the IRecordBufferCallBack if one is set. GlobalContext
 * must be set before construction, because the dump files go in its files directory. decimatePhase
 * carries the 48 kHz decimation position from block to block.
 */
package com.iflytek.msc;

import com.cmcc.karaoke.plugin.callback.MicrophoneDataListener;
import com.cmcc.karaoke.utils.Util;
import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.media.resample.NativeSampleRateConvert;
import com.iflytek.voicegamelib.voice.IRecordBufferCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class RecordDataReceiver implements MicrophoneDataListener {

    private BufferedOutputStream bos = null;
    private BufferedOutputStream covertBos = null;

    private static final boolean DUMP_RAW_DATA = true;
    private boolean isReceivedFirstData = true;
    private boolean recordStart = false;
    private int sampleRate;
    /**
     * Index in the next block of the next 48 kHz sample to keep; it stays in the range 0 to 2
     * between calls.
     */
    private int decimatePhase = 0;

    public RecordDataReceiver(int sampleRate) {
        this.sampleRate = sampleRate;
        try {
            if (DUMP_RAW_DATA) {
                // If this fails, the empty catch leaves the streams null, and later writes then
                // fail inside their own empty catch blocks.
                File dumpDir = GlobalContext.globalContext().getFilesDir();
                bos = new BufferedOutputStream(
                        new FileOutputStream(new File(dumpDir, "speech.pcm")));
                covertBos = new BufferedOutputStream(
                        new FileOutputStream(new File(dumpDir, "covertRec.pcm")));
            }
        } catch (Exception e) {

        }

    }

    private IRecordBufferCallBack writer;

    public void setIRecordCallback(IRecordBufferCallBack iRecordCallback) {
        writer = iRecordCallback;
    }

    /**
     * The dump streams are flushed and closed only here, so buffered data can wait until the
     * object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            bos.flush();
            bos.close();
            covertBos.flush();
            covertBos.close();
        } catch (Exception e) {

        }
    }

    public void startRecord() {
        recordStart = true;
    }

    public void stopRecord() {
        recordStart = false;
    }

    @Override
    public void onRecordData(short audioData[], int size) {
        if (recordStart) {
            if (isReceivedFirstData) {
                isReceivedFirstData = false;
            }
            if (DUMP_RAW_DATA) {
                try {
                    bos.write(Util.short2byte(audioData, size), 0, size * 2);
                } catch (Exception e) {

                }
            }
            byte[] covertData;
            // 44100 and 22050 go to the native converter and 48000 to Java decimation; any other
            // rate, such as 16000, passes through unconverted; size * 2 is the byte count of the
            // block.
            switch (sampleRate) {
                case 44100:
                    covertData = NativeSampleRateConvert.convert44KTo16K(Short2Byte(audioData, size), size * 2);
                    break;
                case 22050:
                    covertData = NativeSampleRateConvert.convert22KTo16K(Short2Byte(audioData, size), size * 2);
                    break;
                case 48000:
                    covertData = convert48kTo16k(audioData, size);
                    break;
                default:
                    covertData = Short2Byte(audioData, size);
                    break;

            }

            try {
                covertBos.write(covertData, 0, covertData.length);
            } catch (Exception e) {

            }

            if (writer != null) {
                Logger.log().d("VoiceController RecorDataReceiver WriteAudio size " + covertData.length);
                writer.onRecordBuffer(covertData, covertData.length);
            }
        }
    }

    /**
     * Packs size samples into bytes, low byte first.
     */
    private byte[] Short2Byte(short[] input, int size) {
        byte[] result = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            result[i * 2] = (byte) (input[i] & 0xff);
            result[i * 2 + 1] = (byte) ((input[i] >> 8) & 0xff);
        }
        return result;
    }

    // 每三个采样取一个，相位跨数据块保留
    private byte[] convert48kTo16k(short[] data, int size) {
        // Holds ceil((size - phase) / 3) samples: with size 100 and phase 0, it keeps indices 0,
        // 3, …, 99, which is 34 samples.
        byte[] result = new byte[((size - decimatePhase + 2) / 3) * 2];
        int count = 0;
        while (decimatePhase < size) {
            result[count * 2] = (byte) (data[decimatePhase] & 0xff);
            result[count * 2 + 1] = (byte) ((data[decimatePhase] >> 8) & 0xff);
            decimatePhase += 3;
            count++;
        }
        // Carries the overshoot to the next block: 102 - 100 = 2, so the next block starts at
        // index 2.
        decimatePhase -= size;
        return result;
    }
}
