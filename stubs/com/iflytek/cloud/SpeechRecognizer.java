/*
 * Stand-in for the iFlytek cloud speech SDK (see SpeechUtility): a recogniser fed by writeAudio
 * (16 kHz 16-bit mono PCM) that has no cloud behind it. It measures the volume of each buffer
 * (0..30) and, on stopListening, ends the speech and reports that nothing was recognised
 * (ERROR_NO_RESULT), with the number of audio bytes it took; no canned results.
 * Callbacks run on the main thread, as the SDK's do.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	public static final int ERROR_NO_RESULT = 20005;

	private final Handler main = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private long audioBytes;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.main.post(new Runnable() {
				public void run() {
					initListener.onInit(SpeechUtility.getUtility() == null ? 1 : 0);
				}
			});
		}
		return recognizer;
	}

	/**
	 * This stub ignores every key and value and always returns true, unlike the iFlytek SDK, where
	 * parameters such as engine type, language and audio source set how recognition runs.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public synchronized boolean isListening() {
		return listener != null;
	}

	public synchronized int startListening(final RecognizerListener l) {
		listener = l;
		audioBytes = 0;
		main.post(new Runnable() {
			public void run() {
				l.onBeginOfSpeech();
			}
		});
		return 0;
	}

	public synchronized int writeAudio(byte[] data, int offset, int length) {
		final RecognizerListener l = listener;
		if (l == null) return 1;
		audioBytes += length;
		long sum = 0;
		int n = length / 2;
		for (int i = 0; i < n; i++) {
			int s = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
			sum += (long) s * s;
		}
		final int volume = n == 0 ? 0 : (int) Math.min(30, Math.sqrt(sum / n) * 30 / 8192);
		main.post(new Runnable() {
			public void run() {
				l.onVolumeChanged(volume);
			}
		});
		return 0;
	}

	public synchronized void stopListening() {
		final RecognizerListener l = listener;
		listener = null;
		if (l == null) return;
		final long bytes = audioBytes;
		main.post(new Runnable() {
			public void run() {
				l.onEndOfSpeech();
				l.onError(new SpeechError(ERROR_NO_RESULT, "nothing recognised (" + bytes + " bytes of audio)"));
			}
		});
	}

	public synchronized void cancel() {
		listener = null;
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
