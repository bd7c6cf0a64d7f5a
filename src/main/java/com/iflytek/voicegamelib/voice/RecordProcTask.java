/*
 * Runs in the background after a recording. AudioProc3 processes the raw PCM file into a second
 * PCM file, and AudioProcess.procssFile turns that file into the AAC file. Each step runs only
 * when its input file exists and is non-empty, so a missing recording skips both steps.
 */
package com.iflytek.voicegamelib.voice;

import com.iflytek.Task.AsyncTask;
import com.iflytek.audio.AudioProcess;
import com.iflytek.log.Logger;
import com.iflytek.media.audioproc.AudioProc3;
import com.iflytek.voicegamelib.utils.AACUtil;

import java.io.File;

/**
 * 主要是处理录音之后的工作
 * 1、录音数据采样率处理
 * 2、压缩
 */
public class RecordProcTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params){
		// Expects exactly the raw, processed and AAC paths, in the order FileSaveUtils passes
		// them.
		if(params.length != 3){
			return null;
		}
		String tempPath  = String.valueOf(params[0]);
		String tempProcPath  = String.valueOf(params[1]);
		String aacPath  = String.valueOf(params[2]);
		
		Logger.log().d("RecordProcTask convertToAac audioProc3 process start");
		if(new File(tempPath).isFile() && new File(tempPath).length() > 0){
			new AudioProc3().process(tempPath, 16000, 2,tempProcPath);
		}
		Logger.log().d("RecordProcTask convertToAac audioProc3 process done");
		
		Logger.log().d("RecordProcTask convertToAac toAAC process start");
		if(new File(tempProcPath).isFile() && new File(tempProcPath).length() > 0){
			AudioProcess.procssFile(AACUtil.AAC_Handle, tempProcPath,aacPath);
		}
		Logger.log().d("RecordProcTask convertToAac toAAC process done");
		
		return true;
	}
}
