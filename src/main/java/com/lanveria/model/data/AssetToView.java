/*
 * Loads images bundled in the app's assets and wraps them as Drawables for the views. Each getter
 * names one asset path, decodes it through getImageFromAssetsFile, and returns null when the file
 * cannot be opened or decoded, so callers must handle a missing image. Files ending in .9.png are
 * wrapped as NinePatchDrawable, using the chunk read from the decoded bitmap; the other files
 * become plain BitmapDrawable.
 */
package com.lanveria.model.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 该类的功能总结： 1.资源文件转化为view类所支持的控件
 */
public class AssetToView {

	/**
	 * Context whose resources supply the AssetManager for every getter.
	 */
	private Context _context;
	private final static String TAG = "AssetToView";

	public AssetToView(Context context) {
		super();
		this._context = context;
	}

	public Drawable getHuodongLayoutBG() {
		Bitmap bm = getImageFromAssetsFile(_context,
				"mipmap-hdpi/activitycenter_bg.png");
		if (bm != null) {
			return new BitmapDrawable(bm);
		} else {
			return null;
		}
	}

	public Drawable getNoItemPic() {
		Bitmap bm = getImageFromAssetsFile(_context,
				"sdk_activity/no_activity.png");
		if (bm != null) {
			return new BitmapDrawable(bm);
		} else {
			return null;
		}
	}

	// 获取子活动页面全屏的背景图
	public Drawable getSubHuodongLayoutBG() {
		Bitmap bm;
		Drawable dra = null;
		// 获取图片
		if (StaticParams.appid.equalsIgnoreCase("1000")||StaticParams.appid.equalsIgnoreCase("9300")
				||StaticParams.appid.equalsIgnoreCase("9605")) {
			bm = getImageFromAssetsFile(_context,
					"sdk_activity/activity_popu.9.png");
			if (bm != null) {
				// The nine-patch stretch data is taken from the decoded bitmap itself rather than
				// from a separate resource.
				NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);
				dra = new NinePatchDrawable(np);
			}
		} else {
			bm = getImageFromAssetsFile(_context,
					"sdk_activity/activity_popu.png");
			if (bm != null) {
				dra = new BitmapDrawable(bm);
			}
		}
		return dra;
	}

	// 获取子活动页面上边框的背景图
	public Drawable getHuodongLayoutTop() {
		Bitmap bm;
		Drawable dra = null;
		// 获取图片
		bm = getImageFromAssetsFile(_context,
				"sdk_activity/activity_popu_top.9.png");
		if (bm != null) {
			// Same nine-patch wrapping as the popup background, used here for every app id.
			NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);
			dra = new NinePatchDrawable(np);
		}
		return dra;
	}

	public Drawable getCancelButton() {

		Bitmap bm = getImageFromAssetsFile(_context,
				"sdk_activity/loading_cancel.png");
		if (bm != null) {
			return new BitmapDrawable(bm);
		} else {
			return null;
		}
	}

	/**
	 * 获取取消按钮
	 * 
	 */
	public Drawable getRelatedCancelButton() {
		Bitmap bm = getImageFromAssetsFile(_context,
				"sdk_activity/poster_close.png");
		if (bm != null) {
			return new BitmapDrawable(bm);
		} else {
			return null;
		}
	}

	/**
	 * 将Bitmap转化为Drawable
	 * 
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap) {
		Drawable img = new BitmapDrawable(bitmap);
		return img;
	}

	/**
	 * synchronized serializes calls on the same instance. The asset is opened, decoded, and its
	 * stream is closed in finally whether decoding succeeded or not. An IOException while opening
	 * gives null, and decodeStream itself returns null for data it cannot decode.
	 */
	public synchronized Bitmap getImageFromAssetsFile(Context context,
			String fileName) {
		LogUtil.d("获取本地图片的路径:" + fileName.toString());
		AssetManager am = context.getResources().getAssets();
		Bitmap image = null;
		InputStream is = null;
		try {
			is = am.open(fileName);

			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != is) {
				try {
					// A failure to close is only logged, so an image that was already decoded is
					// still returned.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
}
