/*
 * Runnable that downloads one image over HTTP GET, decodes it into a BitmapDrawable and reports it
 * through DrawableCallBack. The first attempt goes direct or through the configured HTTP proxy and
 * decodes at a quarter of each side. If that attempt throws, the catch makes a second attempt over
 * a direct connection and decodes at full size. On success the raw downloaded bytes go into
 * FileCache under the url, the drawable may go into ImagePoolFactory, and loadedSuccess runs. The
 * finally block then clears the task's references and disconnects.
 */
package com.lanveria.netwrok.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.lanveria.cache.FileCache;
import com.lanveria.constant.StaticParams;
import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.netwrok.proxy.HttpProxy;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络上加载图片的线程
 */
public class NetWorkImageLoaderTask implements Runnable {
    /**
     * Soft reference to the first attempt's decoded bitmap; mBitmap takes a strong reference from
     * it at once.
     */
    private SoftReference mSoftRef;
    private Bitmap mBitmap; // 软引用的图片资源,用于回收
    private BitmapDrawable mBitmapDrawable;
    private String url; // 网络图片地址
    private boolean isKeepImageCache;
    private ImagePoolFactory imageCache; // 本地线程缓存
    private FileCache fileCache; // 本地图片文件缓存
    private DrawableCallBack callBack;

    public NetWorkImageLoaderTask(String url, boolean isKeepImageCache, DrawableCallBack callBack) {
        super();
        this.url = url;
        this.isKeepImageCache = isKeepImageCache;
        this.callBack = callBack;
        // Both caches are fetched once here, and run does nothing if either is null.
        fileCache = FileCache.getInstance();
        imageCache = ImagePoolFactory.getInstance();
    }

    @Override
    public void run() {
        // With any of these null, run only logs and the callback is never called.
        if (url != null && callBack != null && fileCache != null && imageCache != null) {
            LogUtil.d("访问图片地址:" + url);
            URL initUrl = null;
            HttpURLConnection conn = null;
            try {
                initUrl = new URL(url);
                // A direct connection is used unless isNeedHttpProxy is set and service_cut is 0.
                // Only that case goes through HttpProxy with the configured host and port.
                if (!StaticParams.isNeedHttpProxy || StaticParams.service_cut != 0) {
                    conn = (HttpURLConnection) initUrl.openConnection();
                } else {
                    conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, 
                            StaticParams.http_proxyPort);                } // 配置网络连接信息
                conn.setRequestMethod("GET");
                // Connect and read each give up after 3000 ms. A timeout throws and sends control
                // to the retry in the catch.
                conn.setReadTimeout(3000);
                conn.setConnectTimeout(3000);
                int responseCode = conn.getResponseCode();
                // Only 200 counts as success. Any other code, such as 404, is passed to
                // loadedFailed as the text "404".
                if (responseCode == 200) {
                    InputStream is = conn.getInputStream();
                    byte[] bytes = IOUtil.convertIsToByteArray(is);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Keeps one pixel in four per side, so a 1024x768 image decodes to 256x192.
                    options.inSampleSize = 4;
                    mSoftRef = new SoftReference(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
                    mBitmap = (Bitmap) mSoftRef.get();
                    // Undecodable bytes give null here. The return still runs the finally block,
                    // so the connection is disconnected.
                    if (mBitmap == null) {
                        callBack.loadedFailed("decode failed");
                        return;
                    }
                    mBitmapDrawable = new BitmapDrawable(mBitmap);
                    // 加入本地文件缓存
                    fileCache.putFile(url, bytes);
                    // 加入本地线程缓存
                    if (isKeepImageCache) {
                        // Cached only when isKeepImageCache is set and getView returns null for
                        // the url, so an entry already there is not replaced.
                        if (imageCache.getView(url) == null && mBitmapDrawable != null) {
                            imageCache.putView(url, mBitmapDrawable);
                        }
                    }
                    callBack.loadedSuccess(mBitmapDrawable);
                    LogUtil.d("访问网络图片成功:" + url.toString());
                } else {
                    callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
                    LogUtil.d("访问网络图片失败:" + conn.getResponseCode()+"--url:"+url);
                }
            } catch (Exception e) {
                try {                // 第一次异常，用另一种访问方式再访问一次
                    // The retry always connects directly, ignoring the proxy settings, and decodes
                    // without options, at full size.
                    conn = (HttpURLConnection) new URL(url).openConnection();// 配置网络连接信息
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(3000);
                    conn.setConnectTimeout(3000);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream is = conn.getInputStream();
                        byte[] bytes = IOUtil.convertIsToByteArray(is);
                        mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (mBitmap == null) {
                            callBack.loadedFailed("decode failed");
                            return;
                        }
                        mBitmapDrawable = new BitmapDrawable(mBitmap);
                        // 加入本地线程缓存
                        if (isKeepImageCache) {
                            if (imageCache.getView(url) == null && mBitmapDrawable != null) {
                                imageCache.putView(url, mBitmapDrawable);
                            }
                        }
                        fileCache.putFile(url, bytes);
                        callBack.loadedSuccess(mBitmapDrawable);
                        LogUtil.d("第二次访问网络图片成功:" + url.toString());
                    } else {
                        callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
                        LogUtil.d("访问网络图片失败:" + conn.getResponseCode());
                    }
                } catch (Exception se) {
                    // If the retry also fails, the callback is told of the failure.
                    se.printStackTrace();
                    callBack.loadedFailed(se.toString());
                }
            } finally {
                    // Clearing these fields drops only the task's references; the drawable handed
                    // to the callback still holds the bitmap.
                    if (mBitmap != null) {
                        mBitmap.isRecycled();
                        mBitmap = null;

                        if (mBitmapDrawable != null) {
                            mBitmapDrawable = null;
                        }
                        System.gc();
                    }
                mSoftRef = null;

                if (conn != null) {
                   conn.disconnect();
                }
            }
        } else {
            LogUtil.d("NetWorkImageLoaderTask data could no be null");
        }
    }
}
