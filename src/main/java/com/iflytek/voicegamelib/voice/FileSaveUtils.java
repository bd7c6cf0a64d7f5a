/*
 * Saves recorded PCM audio into the app's folder in external storage and then starts its
 * compression. One shared instance owns the stream: init deletes the old temp.aac and temp.pcm and
 * opens temp.pcm, writeData appends buffers to it, and writeDone closes it and calls convertToAac,
 * which runs AudioProcess.procssFile and then RecordProcTask on that file.
 */
package com.iflytek.voicegamelib.voice;

import android.os.Environment;

import com.iflytek.app.GlobalContext;
import com.iflytek.audio.AudioProcess;
import com.iflytek.log.Logger;
import com.iflytek.voicegamelib.utils.AACUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileSaveUtils {
	private OutputStream outputStream;
	/**
	 * Starts as the external storage root; the constructor turns it into the package folder and
	 * then into the temp.pcm path.
	 */
	private String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static FileSaveUtils fileSaveUtils;
	private static final String TAG = FileSaveUtils.class.getSimpleName();
	/** 原始录音数据直接压缩成的aac路径 */
	private String srcPath;
	/** 采样率处理的数据 */
	private String tempProcPath;
	/** 压缩过之后的aac数据 */
	private String aacPath;
	
	public static FileSaveUtils getInstance(){
		if(fileSaveUtils == null){
			synchronized (FileSaveUtils.class) {
				if(fileSaveUtils == null){
					fileSaveUtils = new FileSaveUtils();
				}
			}
		}
		return fileSaveUtils;
	}
	
	private FileSaveUtils(){
		tempPath = tempPath + File.separatorChar +  GlobalContext.globalContext().getPackageName();
		File file = new File(tempPath);
		if(!file.isDirectory()){
			file.mkdirs();
		}
		//文件路径初始化
		srcPath = tempPath + File.separatorChar + "srcTemp.aac";
		aacPath = tempPath + File.separatorChar + "temp.aac";
		tempProcPath = tempPath + File.separatorChar + "tempProc.pcm";
		// Kept last because the three paths above are built while tempPath still names the folder.
		tempPath += File.separatorChar + "temp.pcm";
	}
	
	private int releaseCount = 0;
	/**
	 * 写入采样数据到文件
	 */
	public void writeData(byte[] buffers){
		if(null != outputStream){
			//丢弃前11个数据
			if(releaseCount <= 10){
				// The counter starts at 0, and calls that find 0 through 10 only count up, so
				// eleven buffers are dropped and the twelfth is the first one written.
				releaseCount++;
			}else{
				try {
					outputStream.write(buffers);
					outputStream.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}   
			}
		}
	}
	/**
	 * 写入完成后操作
	 */
	public void writeDone(){
		Logger.log().d("FileSaveUtils writeDone");
		try {
			if(null != outputStream){
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		getInstance().convertToAac();
	}
	
	/**
	 * 转换成aac格式,此处添加采样率处理
	 */
	private void convertToAac(){
		AudioProcess.procssFile(AACUtil.AAC_Handle,tempPath , srcPath);
		new RecordProcTask().execute(tempPath,tempProcPath,aacPath);
	}
	
	/**
	 * 得到录音转换成的aac文件路径
	 */
	public String getAacPath(){
		return aacPath;
	}

	/**
	 * 删除旧的文件，并重新打开写入流
	 */
	public void init(){
		Logger.log().d(TAG + "init");
		try {
			if(outputStream != null){
				outputStream.close();
				outputStream = null;
			}
			
			File aacFile = new File(aacPath);
			if(aacFile.isFile()){
				aacFile.delete();
			}
			
			File file = new File(tempPath);
			if(file.isFile()){file.delete();}
			outputStream = new FileOutputStream(new File(tempPath));
			// Resets the skip counter so each new recording drops its own first eleven buffers.
			releaseCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
