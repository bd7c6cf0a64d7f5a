/*
 * Runnable that reads one image from the app's assets by file name, turns it into a Drawable and
 * reports it through DrawableCallBack. With a non-zero corner it decodes the asset downsampled,
 * copies it and rounds the copy's corners. Otherwise it builds the Drawable straight from the
 * stream. The Drawable may be stored in the shared ImagePoolFactory cache under the file name
 * before loadedSuccess runs. Any exception goes to loadedFailed instead, and the finally block
 * recycles the decoded source bitmap and closes the stream.
 */
package com.lanveria.netwrok.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 从本地asset加载图片
 */
public class AssetImageLoaderTask implements Runnable {

    private String fileName; // 文件名
    private float corner; // 圆角弧度,可选参数可传可不传
    private DrawableCallBack callBack; // 回调接口实现
    private boolean isKeepImageCache; // 是否需要加入到本地缓存
    private ImagePoolFactory imageCache; // 本地图片线程缓存
    private Context context; // 上下文
    /**
     * Decoded source bitmap, kept in a field so the finally block can recycle it after the
     * callback.
     */
    private Bitmap mBitmap;
    private Bitmap mNewBitmap;
    private static final String TAG= "AssetImageLoaderTask";  

    /**
     * Same as the full constructor with corner 0.0f, so the rounding branch is never taken.
     */
    public AssetImageLoaderTask(Context context, String fileName, boolean isKeepImageCache, DrawableCallBack callBack) {
        this(context, fileName, 0.0f, isKeepImageCache, callBack);
    }

    public AssetImageLoaderTask(Context context, String fileName, float corner, boolean isKeepImageCache, DrawableCallBack callBack) {
        super();
        this.context = context;
        this.fileName = fileName;
        this.corner = corner;
        this.isKeepImageCache = isKeepImageCache;
        this.callBack = callBack;
        imageCache = ImagePoolFactory.getInstance();
    }

    @Override
    public void run() {
        // If any of these is null, nothing is loaded and the callback is never called; only a log
        // line is written.
        if (context != null && fileName != null && callBack != null) {
            LogUtil.d(TAG, "访问asset地址为:" + fileName);
            AssetManager am = context.getResources().getAssets();
             InputStream is = null;
            try {
                is = am.open(fileName);
                // 需要圆角
                if (corner != 0.0f) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder keeps one pixel in eight per side, so an 800x640 asset becomes
                    // 100x80, one sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(is, null, options));
                    mBitmap = ((Bitmap) softRef.get());
                    // copy gives a mutable ARGB_4444 bitmap to round, leaving mBitmap free to
                    // recycle. The corner is cast to int, so 12.7f rounds with radius 12. If
                    // decoding failed, mBitmap is null and copy throws, which the catch turns into
                    // loadedFailed.
                    mNewBitmap = DisplayUtil.getRoundRectBitmap(mBitmap.copy(Bitmap.Config.ARGB_4444, true), (int) corner);
                    Drawable drawable = new BitmapDrawable(mNewBitmap);
                    // The drawable now owns the rounded bitmap, so the finally block leaves it alone.
                    mNewBitmap = null;
                    // 加入线程缓存
                    imageCache.putView(fileName, drawable);
                    // 加入图片缓存
                    if (isKeepImageCache) {
                        if (imageCache.getView(fileName) == null && drawable != null) {
                            imageCache.putView(fileName, drawable);
                        }
                    }
                    callBack.loadedSuccess(drawable);
                } else {// 不需要圆角
                    // Decodes at full size. createFromStream returns null when the data is not an
                    // image, and the null check below keeps such a result out of the cache.
                    Drawable drawable = Drawable.createFromStream(is, fileName);
                    // 加入图片缓存
                    if (isKeepImageCache) {
                        if(imageCache.getView(fileName) == null && drawable != null){
                            imageCache.putView(fileName, drawable);
                        }
                    }
                    callBack.loadedSuccess(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The callback gets the exception text, for example when am.open cannot find
                // fileName.
                callBack.loadedFailed(e.toString());
                LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
            } finally {
                // Runs after the callback on success and failure alike; it recycles only the decoded
                // source, never a bitmap that a drawable handed out still holds.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                if (mNewBitmap != null) {
                    mNewBitmap.recycle();
                    mNewBitmap = null;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
        }
    }
}
