/*
 * Hosts the game as an activity and keeps a static reference to itself. A splash AppStartDialog is
 * created only on a fresh start and shown in onStart. It is closed by a HANDLER_CLOSE_START_DIALOG
 * message through GameHandler, or on destroy. A voice controller is loaded by reflection, and
 * voice calls do nothing if loading failed. Resume, pause, activity results and destroy are
 * forwarded to GameHelp.
 */
package com.lanveria.engine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.lanveria.application.GameHelp;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.util.ReflectUtils;

public class Game extends AppActivity {
	/**
	 * Assigned in onCreate, so getInstance returns null until an instance has been created, and
	 * the newest instance after that.
	 */
	private static Game mThis;
	public static final int HANDLER_CLOSE_START_DIALOG 			= 1;
	public static final int HANDLER_DO_PAY	 					= 10;
	public static final int HANDLER_DO_LOGIN	 				= 11;

	public GameHandler mGameHandle;
	private AppStartDialog mStartDialog;
	public boolean isCloseStartDialog = false;
	private Object mVoiceObj = null;
	private Class<?> mVoiceClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;

		// 不让屏幕锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 加载启动画面
		if (savedInstanceState == null) {
			mStartDialog = new AppStartDialog(this);
		} else {
			mStartDialog = null;
		}
		// 原生界面跳转主线程
		mGameHandle = new GameHandler();

		// Runs after mThis and mGameHandle are set, so code it reaches can use getInstance and
		// getGameHandler.
		onCustomCreate(savedInstanceState);
	}

	// 启动语音服务
	public String startVoiceService() {
		invokeVoiceMethod("init", null, null);
		return "";
	}

	public void stopVoiceService() {
		invokeVoiceMethod("onDestroy", null, null);
	}

	
	public boolean hasVoiceService() {
		return mVoiceObj != null;
	}
	
	// 初始化语音对象
	private void initVoiceData() {
		try {
			// Failures are only logged; if the class loads but instantiation fails, mVoiceObj
			// stays null and hasVoiceService reports false.
			mVoiceClass = Class.forName("com.lanveria.voice.GameVoiceCtr");
			mVoiceObj = mVoiceClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	public void invokeVoiceMethod(String methodName, Class[] args, Object[] objs) {
		if (mVoiceObj == null || mVoiceClass == null) {
			return;
		}
		try {
			ReflectUtils.invokeMethod(mVoiceClass, methodName, args, mVoiceObj,
					objs);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onCustomCreate(Bundle savedInstanceState) {
		initVoiceData();
		// 普通初始化
		GameHelp.getInstance().onGameCreate(savedInstanceState, this);
	}

	public static Game getInstance() {
		return mThis;
	}

	public GameHandler getGameHandler() {
		return mGameHandle;
	}

	// 原生界面跳转控制
	@SuppressLint("HandlerLeak")
	public class GameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			Game.this.onHandleMessage(msg);
			// The result of onHandleMessage is ignored and the base handler runs for every
			// message.
			super.handleMessage(msg);
		}
	}

	@Override
	public void runOnLuaThread(Runnable ra) {
		super.runOnLuaThread(ra);
	}

	@Override
	protected void clearAllExternalStorageWhenInstall() {
		super.clearAllExternalStorageWhenInstall();
	}

	@Override
	public void OnBeforeLuaLoad() {
		super.OnBeforeLuaLoad();
	}

	@Override
	public void onBeforeKillProcess() {
		super.onBeforeKillProcess();
	}

	@Override
	public void OnLuaCall() {
		super.OnLuaCall();
	}

	protected void onRestart() {

		super.onRestart();
	}

	// activity 恢复
	protected void onResume() {
		GameHelp.getInstance().onResume();
		super.onResume();
	}

	// activity暂停
	protected void onPause() {

		GameHelp.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameHelp.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 关闭语音服务
		this.stopVoiceService();
		GameHelp.getInstance().onDestroy();
		super.onDestroy();
		// Runs after super.onDestroy, once the voice service and GameHelp have been shut down.
		dismissStartDialog();
	}

	

	// 接收消息
	protected boolean onHandleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_CLOSE_START_DIALOG:
			Log.i("fileName", "fileName HANDLER_CLOSE_START_DIALOG");
			dismissStartDialog();
			isCloseStartDialog = true;
			// Drops any other queued messages with this code, so a duplicate close request does
			// not run again.
			Game.getInstance().getGameHandler().removeMessages(msg.what);
			break;
		default:
			return false;
		}
		return true;
	}
	
	public void showStartDialog(){
		// Does nothing while a splash exists, so repeated calls never stack dialogs.
		if (mStartDialog == null) {
			mStartDialog = new AppStartDialog(this);
			this.mStartDialog.show();
		}
	}

	public void dismissStartDialog(){
		if (mStartDialog != null) {
			if (mStartDialog.isShowing())
				mStartDialog.dismiss();
			// The reference is cleared even when the dialog was not showing, which lets
			// showStartDialog build a new one.
			mStartDialog = null;
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		// The splash is shown again on every onStart until dismissStartDialog clears the
		// reference.
		if (this.mStartDialog!=null){
			this.mStartDialog.show();
		}
	}
}
