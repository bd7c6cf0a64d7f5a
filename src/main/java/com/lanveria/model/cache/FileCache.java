/*
 * Keeps a flat on-disk cache in one directory chosen at construction and used by every method.
 * Images are stored under the MD5Util.createUrl hash of their URL plus ".png" and are written or
 * decoded on new background threads. JSON text files are named directly by the caller plus ".json"
 * and are read and written synchronously. clear empties the directory and then queues network
 * reloads on a shared thread pool. Those reloads rebuild views into StaticParams fields, posting
 * the view building to the UI thread of the passed Context, which is cast to Activity.
 */
package com.lanveria.model.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.views.JsonToView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * @describe 	:文件缓存,底层缓存
 */
public class FileCache{

	private final static String TAG = "FileCache";

	/**
	 * Assigned once in the constructor; every file name below is resolved against it.
	 */
	private  File cacheDir;
	private static FileCache instance = null;

	/**
	 * Both methods are invoked on readFile's worker thread, so implementers must post any UI work
	 * themselves.
	 */
	public interface ImageCallback{
		public void imageLoadedSuccess(Drawable d);
		public void imageLoadedFailed();
	}
	
	/**
	 * Lazy double-checked singleton built from StaticParams._context, so that field must be set
	 * before the first call.
	 */
	public static FileCache getInstance(){
		if (instance == null) {
			synchronized (FileCache.class) { 
				if (instance == null) {
					instance = new FileCache(StaticParams._context);
				}
			}
		}
		return instance;	
	}
	
	public FileCache(Context context){
		// From API 23 on, the app-private cache dir is always used; below 23 the shared external
		// "lanveria_sdk" folder is preferred when storage is mounted, else the private cache dir.
		if(Build.VERSION.SDK_INT >=23){
			cacheDir = context.getCacheDir();
		}else{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(Environment.getExternalStorageDirectory(),"lanveria_sdk");
			}else{
				cacheDir = context.getCacheDir();
			}
			// The directory is only created in the pre-23 branch; on 23 and above the system cache
			// dir is used as it is.
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
			LogUtil.i(TAG, "缓存的路径:" + cacheDir.getAbsolutePath());
		}
		
	}
	/**
	 * 根据当前的网址查找本地缓存文件,不存在时返回null
	 * @param url
	 * @return
	 */
	public File getFile(String url){
		//编码，md5加密
		String filename = MD5Util.createUrl(url);
		// Hashing turns any URL into a valid file name, and putFile builds the same name, so a URL
		// stored there is found here.
		File f = new File(cacheDir.getAbsolutePath().toString(), filename+".png");
		if(f.exists()){
			LogUtil.i(TAG, "本地文件存在");
		}else{
			// A null return is how callers tell a cache miss from a hit.
			f = null;
		}
		return f;
	}
	
	/**
	 * 读取本地图片文件,解码后通过回调返回
	 * @param file
	 * @param mCallback
	 */
	public synchronized void  readFile(final File file,final ImageCallback mCallback){
		new ByteArrayOutputStream();
		LogUtil.i(TAG, "要读取的本地文件名字:" + file.getName());
		new Thread(){
			@Override
			public void run() {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, so a 400x300 image becomes a 200x150
					// bitmap using a quarter of the memory.
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(in,null,options);
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					// decodeStream returns null when the bytes are not a decodable image, which is
					// reported as a failure rather than passing an empty drawable.
					if(bitmap == null){
						LogUtil.e(TAG, "读取本地文件出错:decode failed");
						mCallback.imageLoadedFailed();
					}else if(bd != null){
						LogUtil.i(TAG, "读取本地文件完成");
						mCallback.imageLoadedSuccess(bd);
					}
				} catch (Exception ee) {
					ee.printStackTrace();
					LogUtil.e(TAG, "读取本地文件出错:" + ee.toString());
					mCallback.imageLoadedFailed();
				}finally{
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
							LogUtil.e(TAG, "关闭访问本地文件流输入流出错:" + e.toString());
						}
					}
					
				}
			}
			
		}.start();
		
	}
	
	/***
	 * 将文件写入硬盘
	 * url 当作文件的名字，默认保存的格式为png格式
	 * @param url
	 * @param imageBytes
	 */
	public void putFile(final String url,final byte[] imageBytes){
		if(imageBytes == null || "".equals(imageBytes)){
			LogUtil.i(TAG, "putFile写入本地数据为空");
			return;
		}
		//编码，md5加密
		String filename = MD5Util.createUrl(url);
		final File f= new File(cacheDir.getAbsolutePath().toString(), filename + ".png");
		// The first write for a URL wins; an existing file is never overwritten by a later
		// putFile.
		if(f.exists()){
			LogUtil.i(TAG, "已经有此文件");
		}else{
			LogUtil.i(TAG, "要存储的文件名字:" + f.getName());
			new Thread(){
				public void run() {
					FileOutputStream fos = null;
					try {
						LogUtil.i(TAG, "imageBytes大小为:" + imageBytes.length);
						fos = new FileOutputStream(f);
						fos.write(imageBytes);
						fos.flush();
						LogUtil.i(TAG, "存入完成");
					} catch (Exception ee) {
						LogUtil.e(TAG, "写入本地缓存文件出错:" + ee.toString());
						// Removes a partially written file so getFile does not later report a
						// truncated image as a hit.
						if(f.exists()){
							LogUtil.e(TAG, "写入缓存出错,清除错误缓存");
							f.delete();
						}
					}finally{
						if(fos != null){
							try {
								fos.close();	
							} catch (IOException e) {
								e.printStackTrace();
								LogUtil.e(TAG, "写入本地缓存文件后关闭输出流出错:" + e.toString());
							}
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * 读取缓存的资源数据，json格式数据
	 * @param url
	 * @return
	 */
	public String getStringFile(String url){
		// Unlike images, the name is not hashed; writeToPushFile saves appid "_" act_push_id
		// ".json", which this reads back when given appid + "_" + act_push_id.
		File pushFile = new File(cacheDir.getAbsoluteFile().toString(), (url + ".json"));
		// A zero-length file is treated the same as a missing one and yields null.
		if(pushFile.exists() && pushFile.length() > 0){
			InputStream in = null;
			try{
				in = new FileInputStream(pushFile);
				byte[] cacheByte = IOUtil.convertIsToByteArray(in);
				// Decoded with the platform default charset, the same one writeToPushFile's
				// getBytes() uses.
				String s = new String(cacheByte);
				return s;
			}catch(IOException e){
				e.printStackTrace();
				LogUtil.i(TAG, "getStringFile error:" + e.toString());
			}finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.i(TAG, "getStringFile close input error:" + e.toString());;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 写入强推记录文件
	 * @param countPush
	 * @param yearPush
	 * @param monthPush
	 * @param dayPush
	 * @param ratePush
	 * @return
	 */
	public boolean writeToPushFile(String countPush,String yearPush,String monthPush,String dayPush,String ratePush){
		boolean flag = false;
		// FileOutputStream is opened without append, so each call replaces the previous record for
		// this appid/act_push_id pair.
		File pushFile = new File(cacheDir.getAbsoluteFile().toString(), (StaticParams.appid + "_" + StaticParams.act_push_id + ".json"));
		FileOutputStream fos = null;
		try {
			// Produces one object of string values, e.g.
			// {"count":"3","year":"Y","month":"M","day":"D","record":"R"}.
			JSONStringer json = new JSONStringer();
			json.object()
			.key("count").value(countPush)
			.key("year").value(yearPush)
			.key("month").value(monthPush)
			.key("day").value(dayPush)
			.key("record").value(ratePush)
			.endObject();
			fos = new FileOutputStream(pushFile);
			fos.write(json.toString().getBytes());
			fos.flush();
	
			// True only when serialising, writing and flushing all completed without an exception.
			flag = true;	
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "appen push data error:" +e.toString());
		}catch(Exception ee){
			ee.printStackTrace();
			LogUtil.d(TAG, "write to push file error:" +ee.toString());
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:" +e.toString());
				}
			}
		}
		return flag;
	}
	
	/**
	 * 清除当前appid相关的缓存文件
	 * @return
	 */
	public boolean clearRelatedCache(){
		boolean flag = false;
		if(StaticParams.appid == null && StaticParams.act_push_id == null){
			LogUtil.d(TAG, "appid or act_push_id is null");
		}else{
			File file = new File(cacheDir.getAbsolutePath().toString());
			File[] files = file.listFiles();
			// listFiles returns null if the directory is missing or cannot be listed, and the
			// method then returns false.
			if(files == null){
				return flag;
			}
			for(File f : files){
				// The match is by substring, so with appid "42" a file named "42_7.json" is
				// deleted.
				if(f.getName().contains(StaticParams.appid + "_")){
					LogUtil.d(TAG, "清除强推文件:" +f.getName());
					f.delete();
				}
			}
			// Reported as true whether or not each delete succeeded, since File.delete's result is
			// not checked.
			flag = true;
		}
		return flag;
	}

	public boolean clear(Context context){
		
		// Only direct children are deleted; File.delete fails on a non-empty subdirectory.
		File[] files = cacheDir.listFiles();
		if(files != null){
			for(File f : files){
				f.delete();
			}
			// Reloads are queued only when the listing succeeded; the method returns true in every
			// case.
			prepareCenterData(context);
			prepareButtonView(context);
		}
		return true;
	}
	
	/**
	 * 重新赋值返回按钮数据
	 * @param _context
	 */
	private void prepareButtonView(final Context _context){
		// Reloads the back button only when none is held and a button address is configured.
		if(StaticParams.back_button == null && (StaticParams.Button_Address != null && !"".equals(StaticParams.Button_Address))){
		// The JSON URL is the configured address with "page_button.json" appended, so the address
		// must end with its own separator.
		NetWorkJsonLoaderTask buttonTask = new NetWorkJsonLoaderTask(StaticParams.Button_Address + "page_button.json",new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(final JSONObject object) {
					LogUtil.d(TAG, "清缓存 - 获取buttonJson文件成功");
					if(object != null){
						LogUtil.d(TAG, "清缓存 - 获取到buttonJson赋值");
						((Activity)_context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try{
									Map<Integer, View> hashMap = new HashMap<Integer, View>();
									StaticParams.ID_VIEW_OPEN_FLAG = false;
									// Storing the result in StaticParams.back_button makes later
									// clears skip this reload.
									StaticParams.back_button = new JsonToView().createViewInternal(_context,object, hashMap, 0, true);
								}catch(Exception e){
									e.printStackTrace();
									LogUtil.i(TAG, "清缓存 - JsonToView().createViewInternal() buttonJson erroe");
								}
							}
						});
					}
				}
				
				@Override
				public void loadedFailed(String error) {
					LogUtil.d(TAG, "清缓存 - 获取buttonJson失败,可能没有Button,放在本地");
				}
			});
		ThreadPoolFactory.getThreadPool().execute(buttonTask);
		
		}	
	}
	
	/**
	 * 重新赋值活动中心数据,这里加载出问题不会有提示
	 * @param _context
	 */
	private void  prepareCenterData(final Context _context){
		// The layout index URL is the layout base with APIUrl appended.
		String preUrl = StaticParams.huodong_layout_url +  StaticParams.APIUrl;
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(preUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
			
			@Override
			public void loadedSuccess(JSONObject json) {
				// The "index" field names the real layout source; an empty or absent value means
				// nothing is rebuilt.
				String url = json.optString("index");
				if(url != null && !"".equals(url)){
					LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 正式地址:" + url);
					//判断是本地文件还是网络地址
					if(!url.contains("http")){
					final	JSONObject data = IOUtil.getAssetJsonFile(_context, url);//读取本地文件
						if(data != null){
							((Activity)_context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try{
										Map<Integer, View> hashMap = new HashMap<Integer, View>();
										// The flag is raised only around this build and lowered
										// after it, unlike the button build, which keeps it false.
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										new JsonToView().createViewInternal(_context, data, hashMap, 0, true);
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									}catch(Exception e){
										e.printStackTrace();
										LogUtil.i(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
									}
								}
							});
						}else{
							LogUtil.d(TAG, "清缓存 - 预先读取本地布局文件失败");
						}
					}else{ //如果是网络地址
						NetWorkUtil netUtil = new NetWorkUtil();
						// Fetches the layout inside the loader callback; a null result skips the
						// UI rebuild without logging.
						final JSONObject data = netUtil.getJSONObjectData(url);//网络获取文件
						if(data != null && !"".equals(data)){
							LogUtil.d(TAG, "清缓存 - 活动中心的布局 - 数据:" + data.toString());
							((Activity)_context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try{
										Map<Integer, View> hashMap = new HashMap<Integer, View>();
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										new JsonToView().createViewInternal(_context,data, hashMap, 0, true);
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									}catch(Exception e){
										e.printStackTrace();
										LogUtil.i(TAG, "清缓存 -  JsonToView().createViewInternal() erroe");
									}
								}

							});
						}
					}		
				}
			}
			
			@Override
			public void loadedFailed(String error) {
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);
	}
	
}
