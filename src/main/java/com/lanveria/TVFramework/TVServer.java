/*
 * Starts one background thread on the first init call. The thread opens the native TV server with
 * the device model as its description, then polls TVSocket.exp_Server_Read in an endless loop and
 * passes each non-empty string to the current ServerRecv. Later init calls only replace that
 * receiver.
 */
package com.lanveria.TVFramework;

import android.os.Build;
import android.util.Log;

import java.util.Timer;

public class TVServer{
	public static final String TAG = "LanveriaTV";
	boolean isInit = false;
	Timer mTimer;
	
	ServerRecv mRecv;  //接收服务器数据的回调
	public TVServer() {
		
	}

	public void init(ServerRecv rServerRecv){
		mRecv = rServerRecv;
		if(!isInit){
			mTimer = new Timer();
			Log.i(TAG, "init...");
			isInit = true;
			new Thread(){
				public void run(){
					// 连接
					TVSocket.exp_Server_Open("{\"desc\":\""+Build.MODEL+"\"}");
					while (true) {
						String s = TVSocket.exp_Server_Read();
						if(s.length() > 0 && mRecv != null){
							Log.i(TAG, "TVSocket.exp_Server_Read = " + s);
							mRecv.recv(s);
						}
					}
				}
			}.start();
		}
	}
	
	public static byte[] getBuffer(){
		return TVSocket.exp_Server_ReadBuff();
	}
	
	//接收数据回调
	public interface ServerRecv{
		String recv(String data);
	}
	
}
