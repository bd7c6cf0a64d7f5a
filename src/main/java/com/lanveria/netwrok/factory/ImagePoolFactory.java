/*
 * A process-wide in-memory cache of Drawables keyed by image URL, created lazily once under the
 * class lock. Entries are weighed by bitmap bytes, and the least recently used entries are evicted
 * once the total exceeds a quarter of the maximum heap.
 */
package com.lanveria.netwrok.factory;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class ImagePoolFactory {
	int maxMemory = (int) Runtime.getRuntime().maxMemory();    
    /**
     * For example, a 256 MB heap limit gives a budget of 64 MB, measured in the same units sizeOf
     * returns.
     */
    int cacheSize = maxMemory / 4;
    public LruCache<String, Drawable> views = new LruCache<String, Drawable>(cacheSize) {
        @Override
        protected int sizeOf(String key, Drawable value) {
            if (value instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                if (bitmap != null) {
                    // Byte size of the pixels: a 100x100 ARGB_8888 bitmap has 400 row bytes times
                    // 100 rows, giving 40000. Non-bitmap drawables count as 1.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            }
            return 1;
        }
    };
    private ImagePoolFactory(){
    	
    }
    public void putView(String imageUrl,Drawable view){
    	// Null keys or values are ignored silently rather than stored.
    	if (imageUrl != null && view != null) {
			views.put(imageUrl, view);
		}
    }
    public Drawable getView(String imageUrl){
    	Drawable reference = views.get(imageUrl);
    	if (reference != null) {
			return reference;
		}else{
			return null;
		}
    }
    public Drawable remove(String imageUrl){
    	 Drawable reference = views.remove(imageUrl);
         if(reference == null){
        	 return null;
         }else{
        	 return reference;
         }
    }
    public void clear(){
    	if (views != null) {
			views.evictAll();
		}
    	// Requests a collection after eviction so the dropped bitmaps can be reclaimed sooner.
    	System.gc();
    }
    private static ImagePoolFactory factory;
    public static ImagePoolFactory getInstance(){
    	if (factory == null) {
			synchronized (ImagePoolFactory.class) {
				if (factory == null) {
					factory = new ImagePoolFactory();
				}
			}
		}
    	return factory;
    	
    }
}
