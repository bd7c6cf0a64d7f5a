/*
 * Drives cloud speech recognition with audio the app records itself. initRecorder installs an
 * IRecordWrapper, and recordCallBack writes that recorder's buffers into the SpeechRecognizer.
 * startRecognize sets the recognizer parameters and starts both recorder and recognizer, and
 * stopRecognize stops them 400 ms later through the handler. recognizerListener passes errors and
 * volume to IVoiceCallBack, and Gson parses each result into a VoiceEvent. initRecorder must run
 * before startRecognize, cancel, suspend or the delayed stop, because they call recorderWrapper
 * directly.
 */
package com.iflytek.voicegamelib.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.log.Logger;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.model.VoiceExParam;

import java.util.Map;
import java.util.Set;

public class VoiceController {
	private final Gson gson = new Gson();
	/**
	 * Created on the constructing thread, so stopTask runs on that thread's Looper; a thread
	 * without a Looper cannot construct this class.
	 */
	private final Handler handler;
	private IVoiceInitCallBack voiceInitCallBack;
	private final Context context;
	private IVoiceCallBack voiceCallBack;
	public static final String ISENT_POKER = "pokergame16k";

	public static final String ISENT_MAJ_FY = "smarthomefar16k";
	/**
	 * 识别使用的ent参数，每次开始识别时生效
	 */
	public static String ISNET = ISENT_MAJ_FY;

	/** 语音结束的静音时间，单位ms */
	private int vadEosInMs = 3000;

	/**
	 * createUtility runs before the recognizer is created; the recognizer's init result reaches
	 * initCallBack, which may be null, through initListener.
	 */
	public VoiceController(Context context, String myAppId,
							IVoiceInitCallBack initCallBack) {
		this.context = context;
		this.handler = new Handler();
		this.voiceInitCallBack = initCallBack;
		SpeechUtility.createUtility(context, myAppId);
		speechRecognizer = SpeechRecognizer.createRecognizer(context,
				initListener);
	}

	public VoiceController(Context context) {
		// Passes the whole VoiceConfig string as the app id argument, with no init callback.
		this(context, VoiceConfig.getVoiceConfig(), null);
	}

	public void initRecorder(IRecordWrapper iRecordWrapper) {
		Logger.log2File("voicegamelib").d(
				"创建录音器 recorderWrapper =" + iRecordWrapper);
		// An earlier recorder is stopped and released before the new one is installed, so only the
		// new recorder is left set up.
		if (recorderWrapper != null) {
			Logger.log2File("voicegamelib").d(
					"关闭之前创建的录音器 recorderWrapper =" + recorderWrapper);
			recorderWrapper.stopRecord();
			recorderWrapper.release();
			recorderWrapper = null;
		}

		recorderWrapper = iRecordWrapper;
		recorderWrapper.setRecordCallBack(recordCallBack);
		recorderWrapper.init();
	}

	public void initRecorder() {
		initRecorder(new MicRecorder());
	}

	public void resetGameSession() {
		VoiceExParam.resetGameSession();
	}

	public void setExParams(int vadEosInMs, VoiceExParam voiceExParam) {
		this.vadEosInMs = vadEosInMs;
		this.voiceExParam = voiceExParam;
	}

	/**
	 * Also sets the end-of-speech silence back to 3000 ms, dropping any value given through the
	 * other overload.
	 */
	public void setExParams(VoiceExParam voiceExParam) {
		setExParams(3000, voiceExParam);
	}

	public void startRecognize() {
		// Removes a stop still pending from an earlier stopRecognize, which would otherwise end
		// this new session within 400 ms.
		resetStopTask();
		Logger.log2File("voicegamelib").d("开始录音识别");
		if (speechRecognizer.isListening()) {
			speechRecognizer.cancel();
		}

		setParam();

		// Counts the bytes written to the recognizer in this session, logged when stopTask runs.
		recordData = 0;
		recorderWrapper.startRecord();
		speechRecognizer.startListening(recognizerListener);
		bWorking = true;

		if (voiceCallBack != null) {
			voiceCallBack.onBegin();
		}
	}

	public boolean isRecognizing() {
		return bWorking;
	}

	public void stopRecognize() {
		Logger.log2File("voicegamelib").d("结束录音识别 调用");
		// bWorking drops at once so volume updates stop, while the recorder keeps feeding the
		// recognizer for 400 ms more before stopTask stops both; onEnd reaches the caller before
		// recognition actually stops.
		bWorking = false;
		resetStopTask();
		handler.postDelayed(stopTask, 400);

		if (voiceCallBack != null) {
			voiceCallBack.onEnd();
		}
	}

	private void resetStopTask() {
		handler.removeCallbacks(stopTask);
	}

	public void cancel() {
		Logger.log2File("voicegamelib").d("取消当前录音");
		resetStopTask();
		bWorking = false;
		recorderWrapper.stopRecord();
		speechRecognizer.cancel();
	}

	public void suspend() {
		Logger.log2File("voicegamelib").d("切入后台 关闭录音器");
		resetStopTask();
		bWorking = false;
		recorderWrapper.stopRecord();
		speechRecognizer.cancel();
	}
	/**
	 * 释放全部资源
	 */
	public void release() {
		resetStopTask();
		Logger.log2File("voicegamelib").d("释放全部资源");
		bWorking = false;
		if (recorderWrapper != null) {
			recorderWrapper.stopRecord();
			recorderWrapper.release();
		}

		speechRecognizer.destroy();
	}

	public void setVoiceCallBack(IVoiceCallBack voiceCallBack) {
		this.voiceCallBack = voiceCallBack;
	}

	private long recordData = 0;
	private SpeechRecognizer speechRecognizer;
	private IRecordWrapper recorderWrapper;
	private boolean bWorking = false;
	/**
	 * 识别扩展参数，在下次开始识别时生效
	 */
	private VoiceExParam voiceExParam;

	/**
	 * Reads recorderWrapper and speechRecognizer when it runs, so it acts on whichever instances
	 * are current 400 ms after stopRecognize.
	 */
	private final Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			recorderWrapper.stopRecord();
			speechRecognizer.stopListening();
			Logger.log2File("voicegamelib").d(
					"结束录音识别 完成 录音数据length = " + recordData);
		}
	};

	private final IRecordBufferCallBack recordCallBack = new IRecordBufferCallBack() {
		@Override
		public void onRecordBuffer(byte[] audiodata, int readsize) {
			// Runs on the recorder's thread, for MicRecorder its executor thread; readsize is a
			// byte count, so two reads of 1280 bytes add 2560.
			recordData += readsize;
			speechRecognizer.writeAudio(audiodata, 0, readsize);
		}
	};

	private final InitListener initListener = new InitListener() {
		@Override
		public void onInit(int resultCode) {
			Logger.log2File("voicegamelib").d(
					"语音转写 onInit = " + resultCode);
			if (voiceInitCallBack != null) {
				voiceInitCallBack.onInitResult(resultCode);
			}
		}
	};

	private final RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			Logger.log2File("voicegamelib").d("语音转写 onBeginOfSpeech");
		}

		@Override
		public void onError(SpeechError error) {
			Logger.log2File("voicegamelib").d(
					"语音转写 onError ="
							+ error.getErrorCode()
							+ " "
							+ error.getErrorDescription());
			if (voiceCallBack != null) {
				voiceCallBack.onError(error.getErrorCode(),
						error.getErrorDescription());
			}

			specialErrorCodeDeal(error.getErrorCode());
		}

		@Override
		public void onEndOfSpeech() {
			Logger.log2File("voicegamelib").d("语音转写 onEndOfSpeech");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			handleResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			// Volume is passed on only between startRecognize and the next stopRecognize, cancel,
			// suspend or release.
			if (bWorking) {
				if (voiceCallBack != null) {
					voiceCallBack.onVolumeChange(volume);
				}
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};

	/**
	 * 识别器参数
	 */
	protected void setParam() {
		// 清空参数
		speechRecognizer.setParameter("params", null);
		// The value -1 goes with writeAudio in recordCallBack: audio comes from the app's own
		// recorder, so the recognizer does not open the microphone.
		speechRecognizer.setParameter("audio_source", "-1");

		// 设置听写引擎
		speechRecognizer.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		speechRecognizer.setParameter("result_type", "json");
		// 设置语言
		speechRecognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		speechRecognizer.setParameter("accent", "mandarin");
		speechRecognizer.setParameter("domain", "pokergame");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "20000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		speechRecognizer.setParameter("vad_eos", String.valueOf(vadEosInMs));
		// 不返回标点符号
		speechRecognizer.setParameter("asr_ptt", "0");

		speechRecognizer.setParameter("asr_dwa", "0");

		// 设置云端识别引擎的连接超时时间，单位ms
		speechRecognizer.setParameter("timeout", "10000");

		// ISNET is static and read here, so a change made through any caller applies to every
		// controller at its next startRecognize.
		speechRecognizer.setParameter("ent", ISNET);

		speechRecognizer.setParameter("sample_rate", "16000");

		// 开启语义结果
		speechRecognizer.setParameter("asr_sch", "1");

		if (VoiceConfig.isUseProxy()) {
			speechRecognizer.setParameter("net_type", "custom");
		}

		// Runs last, so an extra parameter with the same key overrides the value set above; an
		// entry vad_eos=1000 wins over vadEosInMs.
		addExParams();
	}

	private void addExParams() {
		if (voiceExParam == null) {
			Logger.log2File("voicegamelib").e("voiceParam == null");
			return;
		}

		Set<Map.Entry<String, String>> entries = voiceExParam.getExParams()
				.entrySet();
		StringBuilder str = new StringBuilder();
		str.append("设置参数ExParams = ");
		for (Map.Entry<String, String> entry : entries) {
			speechRecognizer.setParameter(entry.getKey(), entry.getValue());
			str.append("[").append(entry.getKey()).append(":")
					.append(entry.getValue()).append("]");
		}

		Logger.log2File("voicegamelib").d(str.toString());
	}

	private void handleResult(RecognizerResult results, boolean isLast) {
		Logger.log2File("voicegamelib").d(
				"语音转写 结果 Text = " + results.getResultString() + " isLast = "
						+ isLast);
		// The raw JSON is parsed into VoiceEvent and also stored on it as the recognize text. A
		// null from Gson, as for empty input, is dropped without telling the caller.
		VoiceEvent model = gson.fromJson(results.getResultString(),
				VoiceEvent.class);

		if (model != null && voiceCallBack != null) {
			model.setRecognizeText(results.getResultString());
			voiceCallBack.onResult(model);
		}
	}

	private void specialErrorCodeDeal(int errorCode) {
		switch (errorCode) {
			case 10132:
				Logger.log2File("voicegamelib").d(
						"10132 错误 重新创建speechRecognizer");
				// The new recognizer reuses initListener, so voiceInitCallBack gets a second
				// onInitResult, and the next startRecognize uses the new instance.
				speechRecognizer.destroy();
				speechRecognizer = SpeechRecognizer.createRecognizer(context,
						initListener);
				break;

			default:
				break;
		}
	}

	public static interface IVoiceInitCallBack {
		void onInitResult(int resultCode);
	}

	public static interface IVoiceCallBack {
		void onBegin();

		void onEnd();

		void onError(int errorCode, String errorDescription);

		void onResult(VoiceEvent event);

		void onVolumeChange(int volume);
	}
}
