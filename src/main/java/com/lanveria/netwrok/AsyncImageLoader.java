/*
 * Loads an image for a URL as a Drawable, trying the file cache before the network. loadDrawable
 * decodes a cached file on the caller's thread and reports success synchronously; otherwise
 * LoadNetImage hands a task to the shared ThreadPoolFactory pool, so the callback then fires from
 * a pool thread.
 */
package com.lanveria.netwrok;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.cache.FileCache;
import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.proxy.ThreadProxy;
import com.lanveria.netwrok.task.NetWorkImageLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.LogUtil;

import java.io.File;

public class AsyncImageLoader {
	
	/**
	 * These three fields hold only the latest decode; every loadDrawable call overwrites them, so
	 * calls sharing one loader share this state.
	 */
	private Bitmap mBitmap;
	private Drawable mDrawable;
	private Bitmap mNewBitmap;//linshi
	FileCache fileCache=null;
	ImagePoolFactory imageCache = null;
	public AsyncImageLoader() {
		fileCache=FileCache.getInstance();
		imageCache=ImagePoolFactory.getInstance();
	}
	public void loadDrawable(final String imageUrl,final boolean isKeepImageCache
			 ,final DrawableCallBack imageCallback) {
		final File file=fileCache.getFile(imageUrl);
		if(file!=null){
			LogUtil.d("本地缓存存在相同的url图片:" + imageUrl);
			mBitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
			// an unreadable cache file yields no bitmap; fall back to the network
			mNewBitmap=mBitmap==null?null:mBitmap.copy(Bitmap.Config.ARGB_4444, true);
			mDrawable=mNewBitmap==null?null:new BitmapDrawable(mNewBitmap);
			if(mDrawable!=null){
				LogUtil.d( "解析完本地图片返回");
				imageCallback.loadedSuccess(mDrawable);
			}else{
				LoadNetImage(imageUrl, isKeepImageCache,imageCallback);
			}
		}else{
			LoadNetImage(imageUrl, isKeepImageCache,imageCallback);
		}
	}
	private void LoadNetImage(final String imageUrl,final boolean isKeepImageCache
		,final DrawableCallBack imageCallback){
		// The wrapper callback only forwards success or failure, and isKeepImageCache is handed to
		// the task unchanged.
		NetWorkImageLoaderTask task = new NetWorkImageLoaderTask(imageUrl,isKeepImageCache, new DrawableCallBack() {
				@Override
				public void loadedSuccess(Drawable drawable) {
					imageCallback.loadedSuccess(drawable);
				}
				@Override
				public void loadedFailed(String urlKey){
					imageCallback.loadedFailed(urlKey);
				}
			});
			ThreadProxy threadPool = ThreadPoolFactory.getThreadPool();
			threadPool.execute(task);
	}
}
