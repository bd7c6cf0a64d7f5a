package com.lanveria.TVFramework;

public class TVSocket {
	static {
		// LanveriaNet is loaded before Server; the order may matter if Server depends on it.
		System.loadLibrary("LanveriaNet");
		System.loadLibrary("Server");
	}

	
	//默认配置文件 打开电视服务器
	public native static  String exp_Server_Open(String config);
	//读取数据
	public native static  String exp_Server_Read();
    //写数据
	public native static  String exp_Server_Send(String buff, int len);

	public native static  byte[] exp_Server_ReadBuff();
	
	public native static String exp_Server_Close();

}
