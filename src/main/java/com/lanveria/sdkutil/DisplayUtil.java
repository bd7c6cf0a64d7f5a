/*
 * Converts between px, dp and sp, sizes text by screen bucket, and offers bitmap helpers that
 * round corners, pick a decode sample size and turn a Base64 image into a view background. The
 * conversions read density values from the context and round to nearest by adding 0.5 before
 * truncating. Bitmap work goes through static fields, so each call overwrites the previous results
 * and deinit releases whatever was produced last.
 */
package com.lanveria.sdkutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;

import com.lanveria.constant.StaticParams;

/**
 * Title. Simple approach to use the system dimension adaptation professional.
 */
public class DisplayUtil {

    /**
     * Holds the last rounded bitmap from getRoundRectBitmap; deinit recycles it, and its presence
     * gates all other cleanup.
     */
    private static Bitmap sOutput;

    private static Paint sPaint;
    
    private static Canvas sCanvas;
    
    private static byte[] sBitmapArray;
    
    private static Bitmap sBitmap;
    
	/**
	 * Convert pixel value for the value of the font size.
	 * 
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		LogUtil.d("字体给定像素值:" + pxValue + "--fontScale值:" + fontScale + "--计算结果:" + (int) (pxValue / fontScale + 0.5f));
		// For example 31 px at scaledDensity 1.5: 31/1.5 = 20.67, plus 0.5 is 21.17, truncated to
		// 21.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Font size value into pixel values.
	 * 
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Converting dp value for pixel values.
	 * 
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Converting pixel values for dp value.
	 * 
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Adapts the text size to the screen resolution.
	 */
	public static float adaptTextSize(Context context, int config_px) {
		float textSize_caculate = 0;
		// Buckets by screen width: up to 960 uses dp with a fixed offset, wider screens use sp
		// with a growing one. For example width 1920, 48 px, scaledDensity 3: 16.5 truncates to
		// 16, plus 4 gives 20. Width 800 with height above 600, width 1024 with height above 768,
		// or width above 4096 matches no branch and returns 0.
		if (StaticParams.screen_width <= 320) {
			textSize_caculate = px2dip(context, config_px) - 20;
		} else if (StaticParams.screen_width <= 400) {
			textSize_caculate = px2dip(context, config_px) - 47;
		} else if (StaticParams.screen_width <= 480) {
			textSize_caculate = px2dip(context, config_px) - 16;	
		} else if (StaticParams.screen_width <= 640) {
			textSize_caculate = px2dip(context, config_px) - 11;
		} else if (StaticParams.screen_width <= 800) {
			if (StaticParams.screen_height <= 480) {
				textSize_caculate = px2dip(context, config_px) - 9;
			} else if (StaticParams.screen_height <= 600) {
				textSize_caculate = px2dip(context, config_px) - 5;
			}
		} else if (StaticParams.screen_width <= 860) {
			textSize_caculate = px2dip(context, config_px) - 10;
		} else if (StaticParams.screen_width <= 960) {
			textSize_caculate = px2dip(context, config_px) - 5;
		} else if (StaticParams.screen_width <= 1024) {
			if (StaticParams.screen_height <= 576) {
				textSize_caculate = px2sp(context, config_px) - 6;
			} else if (StaticParams.screen_height <= 768) {
				textSize_caculate = px2sp(context, config_px) - 2;
			}
		} else if (StaticParams.screen_width <= 1280) {
			textSize_caculate = px2sp(context, config_px);
		} else if (StaticParams.screen_width <= 1920) {
			textSize_caculate = px2sp(context, config_px) + 4;
		} else if (StaticParams.screen_width <= 2560) {
			textSize_caculate = px2sp(context, config_px) + 9;
		} else if (StaticParams.screen_width <= 2800) {
			textSize_caculate = px2sp(context, config_px) + 11;
		} else if (StaticParams.screen_width <= 3840) {
			textSize_caculate = px2sp(context, config_px) + 15;
		} else if (StaticParams.screen_width <= 4096) {
			textSize_caculate = px2sp(context, config_px) + 19;
		}
		return textSize_caculate;
	}
	
	
	 /**
	  * @param bitmap source bitmap
	  * @param pixels corner radius
	  * @return a copy of the bitmap with rounded corners
	  */
	 public static Bitmap getRoundRectBitmap(Bitmap bitmap, int pixels) {
        
		 // ARGB_4444 keeps an alpha channel so the clipped corners can be transparent, at reduced
		 // colour depth.
		 sOutput = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		 sPaint = new Paint();
		 sPaint.setAntiAlias(true);
		 sPaint.setFilterBitmap(true);
		 final int bm_width = bitmap.getWidth();
		 final int bm_height = bitmap.getHeight();
		 final Rect rect = new Rect(0, 0, bm_width, bm_height);
		 final RectF rectf = new RectF(rect);

		 sCanvas = new Canvas(sOutput);
		 sPaint.setXfermode(null);
		 sCanvas.drawRoundRect(rectf, pixels, pixels, sPaint);

		 // SRC_IN keeps source pixels only where the rounded rectangle was painted, so the shape
		 // must be drawn before the bitmap for the clip to work.
		 sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		 sCanvas.drawBitmap(bitmap, rect, rect, sPaint);
        
		 return sOutput;
	 }	

    public static int computeSampleSize(BitmapFactory.Options options, View view,int view_height,int view_width) {
        
    	final int srcheight = view_height;
		final int srcwidth = view_width;
		final int dsth = options.outHeight;
		final int dstw = options.outWidth;
		
		// For example a 4000x3000 image for a 400x300 view: width is larger, so round(3000/300)
		// gives 10; 12,000,000/100 = 120,000 is within twice the view area (240,000), so 10 is
		// returned.
		int inSampleSize = 1;
		if (dstw > srcwidth || dsth > srcheight) {
			if (dstw > dsth)
				inSampleSize = Math.round((float)dsth / (float)srcheight) ;
			else 
				inSampleSize = Math.round((float)dstw / (float)srcwidth);
			final float max_pixels = srcheight * srcwidth * 2;
			// Raises the sample size until the decoded pixel count fits within twice the view
			// area; a size of 0 divides to Infinity here and so is lifted to 1.
			for (float pixels = dstw * dsth; (pixels / (inSampleSize * inSampleSize)) > max_pixels;) 
				inSampleSize ++;
		}
		if (inSampleSize < 0) 
			inSampleSize = 1;
		return inSampleSize;
    }
    
	/**
	 * 原始base64供UI在获取到色块的时候解码
	 * @param view
	 * @param round_angle_of_77
	 * @param base64_screen_color_of_77
	 */
	public static void parseBase64(View view,int round_angle_of_77,String base64_screen_color_of_77) {
    	// Base64.decode throws IllegalArgumentException on malformed text; only bytes that do not
    	// decode to an image reach the log branch.
    	sBitmapArray = Base64.decode(base64_screen_color_of_77, Base64.DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		sBitmap = BitmapFactory.decodeByteArray(sBitmapArray, 0, 
				sBitmapArray.length, options);
		
		if (sBitmap != null) {
			// A radius of 0 skips rounding, so the decoded bitmap is used as is.
			if (round_angle_of_77 != 0)
				sBitmap = DisplayUtil.getRoundRectBitmap(sBitmap, round_angle_of_77);
			Drawable drawable = new BitmapDrawable(sBitmap);			
			view.setBackgroundDrawable(drawable);
		} else 
			LogUtil.d("parseBase64 decode have error");	
    }
	
	
	public static void deinit() {
		// Does nothing unless getRoundRectBitmap has produced a live bitmap, leaving sBitmapArray
		// and sBitmap set in that case.
		if (sOutput != null && !sOutput.isRecycled()) {
			sCanvas = null;
			sPaint = null;
			sOutput.recycle();
			sOutput = null;
			sBitmapArray = null;
			sBitmap = null;
		}
	}
}
