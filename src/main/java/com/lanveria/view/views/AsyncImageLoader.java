/*
 * Resolves an image URL to a drawable by checking, in order, the in-memory pool, the file cache
 * and finally a network download run on the shared thread pool. Results reach the caller's
 * LoadImageCallback directly on a pool hit, and through a Handler for file and network results.
 * The method returns the drawable when it was found locally and null when a download was started.
 */
package com.lanveria.view.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkImageLoaderTask;
import com.lanveria.model.util.LogUtil;

import java.io.File;

/**
 * 异步下载图片
 */
public class AsyncImageLoader {
	FileCache fileCache = null;
	ImagePoolFactory imageCache = null;
	private final String TAG = "AsyncImageLoader";
	private final int SUCCESS = 1;
	private final int FAILED = 0;
	public AsyncImageLoader() {
		fileCache = FileCache.getInstance();
		imageCache = ImagePoolFactory.getInstance();
	}

	/**
	 * 下层异步下载图片
	 * 
	 * @param imageUrl
	 *            下载图片的路径
	 * @param imageCallback
	 *            图片下载成功失败的回调接口
	 * @return 返回Drawable对象
	 */
	public Drawable loadDrawable(final String imageUrl,final boolean isKeepImageCache,final LoadImageCallback imageCallback) {
		// 获取消息
		final Handler handler = new Handler() {
			// Runs on the Looper of the thread that called loadDrawable, because the Handler is
			// built without an explicit Looper. loadDrawable must therefore be called on a thread
			// that has one, such as the main thread, and download results are delivered there.
			public void handleMessage(Message message) {
				switch (message.what) {
				// 下载失败，调用失败方法
				case FAILED:
					imageCallback.imageLoadedFailed();
					break;
				case SUCCESS:
					imageCallback.imageLoadedSuccess((Drawable) message.obj,
							imageUrl);
					break;
					
				}
			}
		};
		Drawable bd = null;
		// 获取pool中是否有存在
		if (imageCache.getView(imageUrl) != null) {
			LogUtil.i(TAG, "hashMap中缓存有drawable对象");
			bd = imageCache.getView(imageUrl);
			if (bd != null) {
				LogUtil.i(TAG, "hashMap缓存返回对象:" + imageUrl);
				imageCallback.imageLoadedSuccess(bd, imageUrl);
				return bd;
			}
		}
		// 查看本地缓存中是否存在
		final File file = fileCache.getFile(imageUrl);
		// If decoding the file fails, bd stays null and control falls through to the network
		// download.
		if (file != null) {
			LogUtil.i(TAG, "本地缓存存在相同的url图片:" + imageUrl);
			bd = BitmapDrawable.createFromPath(file.getAbsolutePath());
			if(isKeepImageCache==true){
				if (imageCache.getView(imageUrl) == null) {
					LogUtil.i(TAG, "解析本地图片存放在内存中:" + imageUrl);
					imageCache.putView(imageUrl, bd);
				}
			}else {
				LogUtil.i(TAG, "不缓存图片在内存中");
			}
			if (bd != null) {
				LogUtil.i(TAG, "解析完本地图片返回");
				// On a file hit the callback is posted, so it fires after this method has already
				// returned the drawable.
				Message message = handler.obtainMessage(0, bd);
				message.what = SUCCESS;
				handler.sendMessage(message);
				return bd;
			}
		}
		// 开启新的线程异步下载
		NetWorkImageLoaderTask task = new NetWorkImageLoaderTask(imageUrl,isKeepImageCache,
				new NetWorkImageLoaderTask.DrawableCallBack() {
					@Override
					public void loadedSuccess(Drawable drawable) {
						Message message = handler.obtainMessage(0, drawable);
						message.what = SUCCESS;
						handler.sendMessage(message);
					}

					@Override
					public void loadedFailed(String errorMessage) {
						// The failure message carries no drawable, and errorMessage is not passed
						// on to the callback.
						Message message = new Message();
						// 获取并且发送消息
						message.what = FAILED;
						handler.sendMessage(message);
					}
			});
		// 启动线程
		ThreadPoolFactory.getThreadPool().execute(task);
		return null;
	}

	// 回调函数
	public interface LoadImageCallback {
		public void imageLoadedSuccess(Drawable drawable, String imageUrl);

		public void imageLoadedFailed();
	}
}
