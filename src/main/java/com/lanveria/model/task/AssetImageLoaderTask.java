/*
 * Runnable that reads an image from the app's asset folder, optionally rounds its corners,
 * optionally stores it in the shared ImagePoolFactory under the file name, and reports the
 * Drawable or an error string through AssetCallBack. All I/O happens inside run, so the caller
 * chooses the thread it runs on.
 */
package com.lanveria.model.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用途：本地asset图片加载
 *
 */
public class AssetImageLoaderTask implements Runnable{
	private final static String TAG = "AssetImageLoaderTask";
	private ImagePoolFactory imageCache;
	private Context context;
	private String fileName;
	private float corner;
	private boolean isKeepImageCache;
	private AssetCallBack callBack;
	
	public AssetImageLoaderTask(Context context , String fileName, boolean isKeepImageCache , AssetCallBack callBack) {
		// A corner of 0 selects the plain decoding path in run.
		this(context, fileName, 0,isKeepImageCache, callBack);
	}
	/**
	 * 
	 * @param context 上下文
	 * @param fileName 文件名称
	 * @param corner 圆角
	 * @param isKeepImageCache 保留缓存状态
	 * @param callBack 回调
	 */
	public AssetImageLoaderTask(Context context , String fileName , float corner, boolean isKeepImageCache ,AssetCallBack callBack) {
		this.context = context;
		this.fileName = fileName;
		this.corner = corner;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		imageCache = ImagePoolFactory.getInstance();
	}
	
	@Override
	public void run() {
		
		// If the context, file name or callback is missing, the task only logs and never invokes
		// the callback.
		if(context != null && fileName != null && callBack != null) {
			LogUtil.d(TAG, "访问asset地址为:"+fileName);
			AssetManager am = context.getResources().getAssets();
			InputStream is = null;
			try {
				is = am.open(fileName);
				if(corner != 0) {
					byte[] bytes = IOUtil.convertIsToByteArray(is);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// The decoded bitmap is copied into a mutable ARGB_4444 bitmap before
					// rounding, and the radius is truncated to an int, so 8.7 becomes 8.
					Bitmap newBitmap = DisplayUtil.getRoundRectBitmap(bitmap.copy(Bitmap.Config.ARGB_4444,true), (int)corner);
					Drawable cornerDrawable = new BitmapDrawable(newBitmap);
					/*缓存图片*/
					if(isKeepImageCache && imageCache.getView(fileName) == null && cornerDrawable != null) {
						imageCache.putView(fileName, cornerDrawable);
					}
					callBack.loadedSuccess(cornerDrawable);
				}else {
					Drawable drawable = Drawable.createFromStream(is, fileName);
					/*缓存图片*/
					if(isKeepImageCache && imageCache.getView(fileName) == null  && drawable != null) {
						imageCache.putView(fileName, drawable);
					}
					callBack.loadedSuccess(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callBack.loadedFailed(e.toString());
				LogUtil.e(TAG, "获取asset文件出现异常:"+e.toString());
			}finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
		}
	
	}
	
	public interface AssetCallBack {
		public void loadedSuccess(Drawable drawable);
		public void loadedFailed(String errorMsg);
	}

}
