/*
 * Bridges a voice game SDK, a local controller server and the Lua game layer. init runs only while
 * no instance has started the server. It sets up the SDK proxy, registers SDK event handlers and
 * named native listeners, and starts a TVServer whose incoming JSON goes to handleJsonStr. From
 * there, audio buffers feed the recorder, control messages start, stop or cancel recording, inject
 * key presses or fire a chosen play, and connect heads become UI events. Results reach Lua through
 * GameHelp.onLuaJCall, and pause and resume close and reopen the server socket.
 */
package com.lanveria.voice;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.TVFramework.TVServer;
import com.lanveria.TVFramework.TVSocket;
import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;
import com.lanveria.entity.core.GameProxy;
import com.lanveria.util.MD5Util;
import com.lanveria.util.TVFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.iflytek.tvgamesdk.sdk.IPadEventHandler;
import com.iflytek.tvgamesdk.sdk.IProxySocketCallBack;
import com.iflytek.tvgamesdk.sdk.IUIEventHandler;
import com.iflytek.tvgamesdk.sdk.IVoiceEventHandler;
import com.iflytek.utils.common.QRCodeUtil;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.voice.VoiceConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GameVoiceCtr {

	/**
	 * Created by initVoice and handed to the SDK; until then it is null, so startRecord and
	 * stopRecord skip the SDK and cancelRecord sends nothing to Lua.
	 */
	private PhoneMicRecorder recorder = null;
	private TVServer mServer;
	/**
	 * While true, SDK UI and voice events are dropped instead of reaching Lua; cancelRecord sets
	 * it, and startRecord, stopRecord or the five-second timer clear it.
	 */
	private boolean cancelRecord = false;
	private static String TAG = "lua";
	/**
	 * Marks whether the server socket counts as open; onPause clears it and onResume reopens the
	 * socket only when it is false.
	 */
	boolean isRakNetRuning = true;

	/**
	 * Static, so once any instance has run initRakNet, init does nothing on every instance.
	 */
	private static boolean isRakNetInited = false;

	/**
	 * The last voice event seen while no cancel was in effect; a DDZ_Fire control action uses it
	 * if it is a CHOSE event and then clears it.
	 */
	private VoiceEvent mVoiceEvent = null;
	private InvokeJava mInvokeJava = new InvokeJava(this);
	private InvokeLua mInvokeLua = new InvokeLua(this);

	// 当前游戏类型（与SDK默认一致：斗地主）
	private GameVoiceAssistant.GameType mCurrentGame = GameVoiceAssistant.GameType.Doudizhu;

	public void setCurrentGameType(GameVoiceAssistant.GameType type) {
		mCurrentGame = type;
	}

	public GameVoiceAssistant.GameType getCurrentGameType() {
		return mCurrentGame;
	}

	/**
	 * Proxy setup runs first, so a socket factory given through setProxySocket is used only if it
	 * is set before init.
	 */
	public void init() {

		if (!isRakNetInited) {
			initProxy();
			initVoice();
			addLuaCallListener();
			addCodeListener();
			addRakNetListener();
			initRakNet();
			Log.i(TAG, "启动");
		}
	}

	// 设置socket
	public void setProxySocket(IVoiceProxySocket socket) {
		mIVoiceProxySocket = socket;
	}

	private IVoiceProxySocket mIVoiceProxySocket = null;

	public static interface IVoiceProxySocket {
		public Socket getProxySocket(String ip, int port);
	}

	private void initProxy() {
		GameProxy.ProxyHost host = GameProxy.getInstance().getFlytekProxy();
		// A socket factory set through setProxySocket takes precedence: the SDK asks it for a
		// socket to the configured push host and port, and the GameProxy host is not applied.
		if (mIVoiceProxySocket != null) {
			GameVoiceAssistant
					.setProxySocketCallBack(new IProxySocketCallBack() {
						@Override
						public Socket getSocket() {
							return mIVoiceProxySocket.getProxySocket(
									PushServiceConfig.PUSH_HOST_NAME,
									PushServiceConfig.PUSH_HOST_PORT);
						}
					});
		} else {
			// With no socket factory and no usable proxy host, the push host and the voice proxy
			// settings stay as they were.
			if (host == null || host.ip == null || host.ip.isEmpty()) {
				return;
			}

			PushServiceConfig.PUSH_HOST_NAME  = host.ip;
			PushServiceConfig.PUSH_HOST_PORT = host.port;
			

			VoiceConfig.setProxy(host.ip, String.valueOf(host.port));

		}
	}

	private void addLuaCallListener() {
		NativeHandler.getInstance().addEventListener("GameVoiceLuaHandleEvent_",
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						// Lua calls arrive as JSON strings, and the string InvokeJava returns goes
						// back to the caller.
						return mInvokeJava.dispatchLuaCall(jsonStr);
					}
				});
	}

	public GameVoiceCtr() {
		super();
	}

	public void addCodeListener() {
		NativeHandler.getInstance().addEventListener("VoiceCode_",
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {
						return GameVoiceCodeHandleEvent_(jsonStr);
					}
				});
	}

	public void addRakNetListener() {
		NativeHandler.getInstance().addEventListener("SendToController_",
				new NativeHandler.NativeFunc() {
					@Override
					public String run(String jsonStr) {

						String ret = null;
						try {
							// Sends the Lua JSON string unchanged over the server socket; if
							// sending throws, Lua receives null.
							ret = TVSocket.exp_Server_Send(jsonStr,
									jsonStr.length());
						} catch (Exception e) {
							e.printStackTrace();
						}

						return ret;
					}
				});
	}

	/**
	 * Renders the SDK's download-and-bind text as a QR PNG of size 400 in the writable directory,
	 * named by the MD5 of the text so that the same text always maps to the same file. It returns
	 * JSON whose downUrl holds only that file name. I/O errors while writing are ignored, so the
	 * name is returned even if no file was written; any other failure returns null.
	 */
	public String GameVoiceCodeHandleEvent_(String jsonStr) {
		JSONObject jsonObject = new JSONObject();
		String s = null;
		try {
			String downUrl = GameVoiceAssistant.getDownloadAndBindQRText();
			String fileName = MD5Util.getStringMD5String(downUrl);
			fileName = fileName + ".png";
			String mSavePath = TVFileUtil.getWriteablePath();
			String filePath = mSavePath + File.separator + fileName;

			FileOutputStream fos;
			try {
				Bitmap bmp = QRCodeUtil.createQRCode(downUrl, 400);
				fos = new FileOutputStream(filePath);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				bmp.recycle();
				System.gc();
			} catch (FileNotFoundException | InterruptedIOException e) {
			} catch (IOException e) {
			}

			jsonObject.put("downUrl", fileName);
			s = jsonObject.toString();
		} catch (Exception e) {

		}

		return s;
	}

	private void initGame() {
		String cardsStr = "[{value:2,color:4},{value:5,color:2},{value:5,color:4},{value:7,color:1},{value:7,color:4},{value:10,color:1},{value:10,color:3},{value:11,color:1},{value:11,color:3},{value:12,color:1},{value:12,color:2},{value:12,color:3},{value:12,color:4},{value:13,color:2},{value:13,color:3}]";
		Gson gson = new Gson();
		Type typeOfCards = new TypeToken<List<VoiceCard>>() {
		}.getType();
		ArrayList<VoiceCard> myAllCards = gson.fromJson(cardsStr, typeOfCards);
		ArrayList<VoiceCard> lastOutCards = gson.fromJson(
				"[{value:5,color:4},{value:5,color:2}]", typeOfCards);
		GameVoiceAssistant.onEnterUserTurn(
				GameVoiceAssistant.PlayerPostion.Load, lastOutCards,
				myAllCards, 30);

	}

	
	public void initVoice() {

		GameVoiceAssistant.init(Game.getInstance(), "声动语音斗地主");
		GameVoiceAssistant.registerUIEventHandler(new IUIEventHandler() {
			@Override
			public void onUiEvent(UIEvent uiEvent, Object... arg1) {
				// Suppressed while cancelRecord is set; the pad events below are never suppressed.
				if (!cancelRecord) {
					mInvokeLua.handleUIEvent(uiEvent, arg1);
				}
			}
		});
		GameVoiceAssistant.registerVoiceEventHandler(new IVoiceEventHandler() {

			@Override
			public void onVoiceEvent(VoiceEvent voiceEvent) {
				if (!cancelRecord) {
					// Kept for a later DDZ_Fire action in handleReadEvent.
					mVoiceEvent = voiceEvent;
					mInvokeLua.handleEvent(voiceEvent);
				}
			}
		});

		GameVoiceAssistant.registerPadEventHandler(new IPadEventHandler() {

			@Override
			public void onPadEvent(DPadEvent padEvent) {
				mInvokeLua.handlePadEvent(padEvent);
			}
		});
		// The server's audio buffers reach the SDK through this recorder's readAudioData.
		recorder = new PhoneMicRecorder();
		GameVoiceAssistant.setRecorderWrapper(recorder);
	}

	public PhoneMicRecorder getRecorder() {
		return recorder;
	}

	public void startRecord() {
		cancelRecord = false;
		if (recorder != null) {
			GameVoiceAssistant.startRecord();// 录音
		}
	}

	public void cancelRecord() {
		// The flag is set before Lua is notified, so SDK callbacks that arrive meanwhile are
		// dropped; Lua then receives a CANCEL voice event and a UI_RECORD_END UI event, both with
		// controler 1.
		cancelRecord = true;
		// 5秒后恢复事件处理
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelRecord = false;
			}
		}, 5000);
		if (recorder != null) {
			JSONObject voiceObject = new JSONObject();
			JSONObject uiObject = new JSONObject();
			try {
				voiceObject.put("eventType", "CANCEL");
				uiObject.put("UIEvent", "UI_RECORD_END");
				// 目前暂定填1
				voiceObject.put("controler", 1);
				uiObject.put("controler", 1);
			} catch (Exception e1) {
			}
			GameHelp.getInstance().onLuaJCall("GameVoiceHandleVoiceEvent_",
					voiceObject.toString());
			GameHelp.getInstance().onLuaJCall("GameVoiceHandleUIEvent_",
					uiObject.toString());
		}
	}

	/**
	 * Static Handler bound to the thread that loads the class; it runs the cancel timer and the
	 * delayed socket close.
	 */
	static Handler handler = new Handler();

	public void stopRecord() {
		cancelRecord = false;
		if (recorder != null) {
			// UI_RECORD_END reaches Lua from the SDK when the recogniser stops
			GameVoiceAssistant.stopRecord();
		}
	}

	private void initRakNet() {
		isRakNetRuning = true;
		isRakNetInited = true;
		mServer = new TVServer();
		// Each JSON string the server receives goes to handleJsonStr; exceptions are printed, and
		// the reply is always null.
		mServer.init(new TVServer.ServerRecv() {
			@Override
			public String recv(String jsonStr) {
				try {
					handleJsonStr(jsonStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		NativeHandler.getInstance().addEventListener("onResume",
				new NativeHandler.NativeFunc() {

					@Override
					public String run(String jsonStr) {

						onResume();
						return "";
					}
				});

		NativeHandler.getInstance().addEventListener("onPause",
				new NativeHandler.NativeFunc() {

					@Override
					public String run(String jsonStr) {

						onPause();
						return "";
					}
				});

		/**
		 * onDestroy，也认为是pause
		 */
		NativeHandler.getInstance().addEventListener("onDestroy",
				new NativeHandler.NativeFunc() {

					@Override
					public String run(String jsonStr) {

						onPause();
						return "";
					}
				});
	}

	private void handleJsonStr(String jsonStr) {
		// A read of "buffer" means audio is waiting in TVServer's buffer, and any other read value
		// is itself a JSON control message; for example {"read":"{\"voice\":1}"} reaches
		// handleVoiceEvent and starts recording. The head check runs on every message, including
		// those with no read.
		JSONObject svrObj = JSONObject.parseObject(jsonStr);
		String read = null;
		read = svrObj.getString("read");
		if (read != null) {
			if (("buffer").equals(read)) {
				handleVoiceEvent(svrObj);
			} else {// 控制流事件
				JSONObject readObj = JSONObject.parseObject(read);
				handleReadEvent(readObj);
			}
		}
		handleConnectEvent(svrObj);
	}

	private void handleReadEvent(JSONObject jsObj) {
		// A message with voice or key is handled here, but it is still checked for DDZ_Fire and
		// always forwarded to Lua as ControlerEvent_.
		if (jsObj.containsKey("voice")) {
			handleVoiceEvent(jsObj);
		} else if (jsObj.containsKey("key")) {
			handleKeyEvent(jsObj);
		}

		if ("DDZ_Fire".equals(jsObj.getString("action"))) {
			// Only a pending CHOSE event fires: its cards and text go to Lua as a FIRE event, and
			// clearing it afterwards makes a repeated DDZ_Fire do nothing until the next voice
			// event.
			if (mVoiceEvent != null
					&& mVoiceEvent.getEventType() == VoiceEvent.EventType.CHOSE) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("eventType", "FIRE");
				Gson gson = new Gson();
				String cards = gson.toJson(mVoiceEvent.getCards());
				jsonObject.put("Cards", cards);
				jsonObject.put("text", mVoiceEvent.getVoiceText());
				jsonObject.put("controler", 1);
				GameHelp.getInstance().onLuaJCall(
						"GameVoiceHandleVoiceEvent_", jsonObject.toString());
				// 已出牌，取消SDK的自动出牌
				GameVoiceAssistant.cancelAutoFire();
				mVoiceEvent = null;
			}
		}
		GameHelp.getInstance().onLuaJCall("ControlerEvent_", jsObj.toString());
	}

	private void handleConnectEvent(JSONObject jsObj) {
		if (jsObj.containsKey("head")) {
			// getIntValue gives 0 for a null head, so the message falls to default and nothing is
			// sent.
			int head = jsObj.getIntValue("head");
			JSONObject uiObject = new JSONObject();
			switch (head) {
			case 0x13:
				try {
					// 暂时写入1
					uiObject.put("UIEvent", "UI_AGENT_CONNECT");
					uiObject.put("connectType", 1);
					uiObject.put("controler", 1);
				} catch (Exception e1) {
				}
				GameHelp.getInstance().onLuaJCall("GameVoiceHandleUIEvent_",
						uiObject.toString());
				break;
			case 0x16:
				try {
					uiObject.put("UIEvent", "UI_AGENT_DISCONNECT");
					uiObject.put("controler", 1);
				} catch (Exception e1) {
				}
				GameHelp.getInstance().onLuaJCall("GameVoiceHandleUIEvent_",
						uiObject.toString());
				break;
			default:
				break;
			}
		}
	}

	private void handleKeyEvent(JSONObject jsObj) {
		// getInteger's result is unboxed, so a key field that is JSON null throws before any
		// thread starts.
		int tempCode = jsObj.getInteger("key");
		
		// A separate thread is needed because Instrumentation's sync key methods refuse to run on
		// the main application thread.
		new Thread() {
			@Override
			public void run() {
				try {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(tempCode);
				} catch (Exception e) {
					Log.e("Exception when sendPointerSync", e.toString());
				}
			}
		}.start();
	}

	private void handleVoiceEvent(JSONObject jsObj) {
		if ("buffer".equals(jsObj.getString("read"))) {
			byte[] buffer = TVServer.getBuffer();
			int len = jsObj.getIntValue("len");
			// len must lie between 1 and the buffer length; a length outside that range drops the
			// chunk instead of reading past the buffer.
			if (len > 0 && buffer != null && len <= buffer.length) {
				if (recorder != null) {
					recorder.readAudioData(buffer, len);
				}
			}
		} else {
			// Reached only for messages with a voice key; 1 starts, 0 stops and -1 cancels
			// recording, and a null voice value reads as 0 and stops.
			if (jsObj.getIntValue("voice") == 1) {
				startRecord();
			} else if (jsObj.getIntValue("voice") == 0) {
				stopRecord();
			} else if (jsObj.getIntValue("voice") == -1) {
				cancelRecord();
			}
		}

	}

	protected void onPause() {
		// State 1 is sent before the close is scheduled for 100 ms later; a second pause, such as
		// the onDestroy listener after onPause, schedules no further close because the flag is
		// already false.
		sendAppState(1);
		// 延迟关闭服务
		if (isRakNetRuning) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// 期间已恢复则不关闭
						if (!isRakNetRuning) TVSocket.exp_Server_Close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100);
		}
		isRakNetRuning = false;

	}

	protected void onResume() {

		sendAppState(0);

		// The socket is reopened only after a pause marked it stopped, with the device model sent
		// as desc, for example {"desc":"X"}.
		if (!isRakNetRuning) {
			try {
				TVSocket.exp_Server_Open("{\"desc\":\"" + Build.MODEL + "\"}");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		isRakNetRuning = true;
	}

	public void onDestroy() {
		// The onDestroy native listener does not call this method; it only pauses. State -1 is
		// sent before the SDK is released.
		sendAppState(-1);
		GameVoiceAssistant.release();
	}

	/**
	 * Sends {"GameState":state} over the same server socket that carries controller messages;
	 * state is 0 on resume, 1 on pause and -1 on destroy, and send failures are only printed.
	 */
	private static void sendAppState(int state) {
		JSONObject send = new JSONObject();
		send.put("GameState", state);
		String sendStr = send.toString();
		try {
			TVSocket.exp_Server_Send(sendStr, sendStr.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
