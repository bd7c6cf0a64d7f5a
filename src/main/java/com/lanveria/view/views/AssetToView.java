/*
 * Decodes images bundled in the app's assets into drawables for activity pages and buttons. Each
 * getter stores its drawable in StaticParams.bitmap_hash under a fixed key for reuse elsewhere.
 * Every getter reads through getImageFromAssetsFile, which is synchronized on the instance. A
 * getter returns null when the asset cannot be opened or decoded.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetToView {
	private Context _context;
	private static final String TAG = "AssetToView";

	public AssetToView(Context context) {
		this._context = context;
	}

	/**
	 * 获取活动页面背景的图
	 */
	public Drawable getHuodongLayoutBG() {
			Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_bg.jpg");
			Drawable bitmapDrawable = null;
			if (bitmap != null) {
				// The drawable is cached under "huodongbg" only when the asset decoded.
				bitmapDrawable = new BitmapDrawable(bitmap);
				if(bitmapDrawable != null){
					StaticParams.bitmap_hash.put("huodongbg",bitmapDrawable);
				}else {
					LogUtil.i(TAG, "背景图片为空");
				}
			}
			return bitmapDrawable;

	}
	
	/**
	 * 画子页面的背景
	 */
	public Drawable getSubHuodongLayoutBG(){
		Drawable bmpNinePatchdraw = null;
		// Only appids 1000, 9300 and 9605 (compared ignoring case) get the nine-patch asset, built
		// from the chunk embedded in the PNG. Every other appid gets the plain PNG as an ordinary
		// bitmap drawable.
		if(StaticParams.appid.equalsIgnoreCase("1000")||
				StaticParams.appid.equalsIgnoreCase("9300")||
				StaticParams.appid.equalsIgnoreCase("9605")){
			Bitmap layout_bmp = getImageFromAssetsFile(_context, "image/activity_popu.9.png");
			if(layout_bmp != null){
				NinePatch ninePatch = new NinePatch(layout_bmp,layout_bmp.getNinePatchChunk(),null);
				bmpNinePatchdraw = new NinePatchDrawable(ninePatch);
			}
		}else {
			Bitmap layout_bmp = getImageFromAssetsFile(_context, "image/activity_popu.png");
			if(layout_bmp != null){
				bmpNinePatchdraw = new BitmapDrawable(layout_bmp);
			}
		}
		// The key is written even when no bitmap decoded, so it can then map to null.
		StaticParams.bitmap_hash.put("subhuodongbg", bmpNinePatchdraw);
		return bmpNinePatchdraw;
	}
	
	/**
	 * 画活动页面的顶部
	 */
	public Drawable getHuodongLayoutTop() {
		Drawable bmpNinePatchdraw = null;
		Bitmap layout_bmp = getImageFromAssetsFile(_context, "image/activity_popu_top.9.png");
		if(layout_bmp != null){
			// Cached under "huodongtop" only on success, unlike the sub-page background.
			NinePatch ninePatch = new NinePatch(layout_bmp,layout_bmp.getNinePatchChunk(),null);
			bmpNinePatchdraw = new NinePatchDrawable(ninePatch);
			StaticParams.bitmap_hash.put("huodongtop", bmpNinePatchdraw);
		}
		return bmpNinePatchdraw;
	}

	/**
	 * 获取取消按钮
	 */
	public Drawable getCancelButton() {
		Bitmap bitmap = null;
		Drawable bitmapDrawable = null;
			bitmap = getImageFromAssetsFile(_context, "image/01/loading_cancel.png");
			if (bitmap != null) {
				bitmapDrawable = new BitmapDrawable(bitmap);
				StaticParams.bitmap_hash.put("cancelbutton",bitmapDrawable);
			}
		return bitmapDrawable;
	}

	/**
	 * 获取相关游戏页面的关闭按钮
	 */
	public Drawable getRelatedCancelButton() {
		Drawable bitmapDrawable = null;
		Bitmap bitmap = null;
			bitmap = getImageFromAssetsFile(_context, "image/poster_close.png");
			if (bitmap != null) {
				bitmapDrawable = new BitmapDrawable(bitmap);
				StaticParams.bitmap_hash.put("related_cancelbutton", bitmapDrawable);
			}

		return bitmapDrawable;
	}
	
	/**
	 * bitmap转成drawable
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap){
		// Wraps the bitmap without caching it, unlike the other getters.
		Drawable drawable = new  BitmapDrawable(bitmap);
		return drawable;
	}
	
	/**
	 * 读取本地资源的图片
	 * @param context 上下文对象
	 * @param fileName 读取本地资源的路径
	 * @return Bitmap
	 */
	public synchronized Bitmap getImageFromAssetsFile(Context context, String fileName) {
		// A null fileName throws NullPointerException here, before any asset is opened.
		LogUtil.d(TAG, "获取本地图片的路径:"+fileName.toString());
		AssetManager am = context.getResources().getAssets();
		Bitmap image = null;
		InputStream is = null;
		// An IOException from opening the asset returns null. The finally block still closes the
		// stream, and a failure while closing is only printed.
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
}
