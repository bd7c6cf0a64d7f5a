/*
 * Captures 16 kHz 16-bit PCM from the microphone with AudioRecord and passes each read buffer to
 * an IRecordBufferCallBack. The first startRecord starts the hardware and a single background
 * thread that reads in a loop. Later start and stop calls only switch forwarding on and off. The
 * hardware and the thread stop only in release.
 */
package com.iflytek.voicegamelib.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MicRecorder implements IRecordWrapper {
	public static final int AUDIO_SAMPLE_RATE = 16000;
	private AudioRecord audioRecord;
	public static final int AUDIO_INPUT = AudioSource.MIC;
	private int bufferSizeInBytes = 0;
	private boolean isRecording = false;
	private IRecordBufferCallBack recordCallBack;
	private ExecutorService executor;

	/** 是否向回调中写入数据 */
	private boolean isWriteToCallBack = false;

	public void setRecordCallBack(IRecordBufferCallBack recordCallBack) {
		this.recordCallBack = recordCallBack;
	}

	@Override
	public void init() {
		if (audioRecord == null) {
			creatAudioRecord();
		}
	}

	@Override
	public void release() {
		close();
	}

	@Override
	public void startRecord() {
		if (!isRecording && audioRecord != null) {
			try {
				audioRecord.startRecording();
				isRecording = true;
				executor = Executors.newSingleThreadExecutor();
				executor.execute(new Runnable() {
					@Override
					public void run() {
						readAudioData();
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// Set even when audioRecord is null, so calling startRecord before init forwards nothing
		// but raises no error.
		isWriteToCallBack = true;
	}

	@Override
	public void stopRecord() {
		isWriteToCallBack = false;
	}

	private void close() {
		isRecording = false;
		recordCallBack = null;
		if (executor != null) {
			executor.shutdown();
		}
		executor = null;
		// Uses the same lock as the read in readAudioData, so the recorder is not stopped and
		// released in the middle of a read; isRecording is cleared first so the loop exits once
		// the lock is free.
		synchronized (this) {
			try {
				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
					audioRecord = null;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void creatAudioRecord() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, 1,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, 1,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	}

	/**
	 * 读取音频数据
	 */
	private void readAudioData() {

		final byte[] audiodata = new byte[bufferSizeInBytes];
		while (isRecording) {
			int readsize;
			synchronized (this) {
				if (!isRecording || audioRecord == null) {
					break;
				}
				readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
			}
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				IRecordBufferCallBack callBack = recordCallBack;
				if (callBack != null && isWriteToCallBack) {
					// The same array is refilled on the next read, so a callback that keeps the
					// data must copy it before returning.
					callBack.onRecordBuffer(audiodata, readsize);
				}
			}
		}
	}
}
