/*
 * Shows the image named by the "image" property as the background of an ImageView. setProperties
 * picks a source. Addresses containing "sdk" get the StaticParams.Center_Image_Address prefix when
 * that is set and load through asyncImageLoader. Otherwise a drawable already held by
 * ImagePoolFactory is reused. Failing that, a rounded local image is requested through
 * AssetImageLoaderTask when cornerRadius is non-zero, or a plain load runs through a new
 * AsyncImageLoader. Loaded drawables reach the view through setBg, which applies them on the UI
 * thread.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.constant.StaticParams;
import com.lanveria.netwrok.AsyncImageLoader;
import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.AssetImageLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONObject;

public class ImageViewEntity extends BaseViewEntity {
	 
	public String image;
 
	private ImageView mImageView;

	private Drawable mDrawable; 
	 
	private AssetImageLoaderTask task;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public ImageViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject properties,boolean keepImageCache) {
		super.parseProperties(properties,keepImageCache);
	 
		image = properties.optString("image");
		 
	}


	@Override
	public void setProperties(View imageview) { 
		super.setProperties(imageview);
		mImageView=(ImageView) imageview;
		LogUtil.d("image地址为:"+this.image);
		if (null != this.image && image.length() > 0) {
			if (this.image.contains("sdk")) {
				if(StaticParams.Center_Image_Address!=null){
					// The prefixed address is written back into image, so later reads of the field
					// see the full address.
					image=StaticParams.Center_Image_Address+image;
					LogUtil.d("image地址为:"+this.image);
				}
				Log.e("Failed","解析图片地址"+image);
				asyncImageLoader.loadDrawable(image,false, new DrawableCallBack() {
					@Override
					public void loadedSuccess(Drawable drawable) {
						Log.e("Failed","解析图片*****");
						mDrawable = drawable;
						if(cornerRadius!=0){
						// The bitmap is copied to a mutable ARGB_4444 bitmap, which keeps an alpha
						// channel so the corners cut away by getRoundRectBitmap can be
						// transparent.
						mBitmap=((BitmapDrawable)drawable).getBitmap();
						//创建mBitmap带透明度的copy
						mNewBitmap = DisplayUtil.getRoundRectBitmap(mBitmap.copy(Bitmap.Config.ARGB_4444,true),cornerRadius);
	                    Drawable roundRectDrawable = new BitmapDrawable(mNewBitmap);
						setBg(roundRectDrawable,mImageView);
						}else{
							setBg(drawable,mImageView);
						}
					}

					@Override
					public void loadedFailed(String url) {
						LogUtil.d("load imageView failed");
						Log.e("Failed","解析图片失败");
						// A failed network load clears the background by passing null.
						setBg(null,mImageView);
					}
				});
			}else if(ImagePoolFactory.getInstance().getView(image) != null){
				LogUtil.d("hashMap中缓存有背景图片对象");
				Drawable drawable = ImagePoolFactory.getInstance().getView(image);
				if(drawable !=null){
					LogUtil.d("hashMap缓存返回对象:"+image);
					setBg(drawable, mImageView);
				}
				
			}else {
				if(cornerRadius!=0){
					task= new AssetImageLoaderTask(context, this.image,
							cornerRadius,isKeepImageCache, new DrawableCallBack() {
								@Override
								public void loadedSuccess(Drawable drawable) {
									if (drawable != null) {
										LogUtil.d("获取带圆角本地文件成功"+image);
										setBg(drawable, mImageView);
									}
								}

								@Override
								public void loadedFailed(String url) {
									LogUtil.d("获取带圆角本地文件失败");
									// If the rounded local load fails, the background falls back
									// to plain white.
									mImageView.setBackgroundColor(Color.WHITE);
								}
							});
				 
				}else{
					 
					AsyncImageLoader mAsyncImageLoader=new AsyncImageLoader();
					mAsyncImageLoader.loadDrawable(this.image,false, new DrawableCallBack() {
						@Override
						public void loadedSuccess(Drawable drawable) {
							mDrawable = drawable;
							setBg(mDrawable,mImageView);
						}
						@Override
						public void loadedFailed(String url) {
							
						}
						
					});
					
				}
				
			}
				
		}
	}
	/**
	 * runOnUiThread lets loader callbacks that may run off the main thread update the view safely;
	 * StaticParams._context must be an Activity, or the cast throws ClassCastException.
	 */
	private void setBg(final Drawable drawable,final ImageView view){
		((Activity)StaticParams._context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				view.setBackgroundDrawable(drawable);
			}});
	}
 
	// drawable对应bitmap
	private static Bitmap mBitmap;
    /**
     * Static like mBitmap, so both bitmaps are shared by every ImageViewEntity, and each rounded
     * network load overwrites them.
     */
    private static Bitmap mNewBitmap;
    
	@Override
	public  void deinit() {
		if (null != mImageView) {
			mImageView.setBackgroundResource(0);
			mImageView.setBackgroundDrawable(null);
			mImageView=null;
		}
		// The steps below run only when a rounded bitmap has been stored; otherwise the loader,
		// task and drawable references are kept.
		if (null != mBitmap) {
			mBitmap.isRecycled();
			mBitmap=null;
			if (null != mNewBitmap) {
				mNewBitmap.isRecycled();
				mNewBitmap=null;
			}
			asyncImageLoader=null;
			if(task!=null){
				ThreadPoolFactory.getThreadPool().remove(task);
				task=null;
			}
			mDrawable = null;
			// 调用一次gc
			System.gc();
		}
	}
}
