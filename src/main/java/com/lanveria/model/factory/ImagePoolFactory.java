/*
 * Keeps one process-wide map from an image key (the loader tasks use a URL or an asset file name)
 * to a softly held Drawable, so the garbage collector may drop images under memory pressure.
 * Callers get the single instance through getInstance, then put, get and remove entries by key or
 * by Drawable identity.
 */
package com.lanveria.model.factory;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImagePoolFactory{
	private static final String TAG="ImagePoolFactory";
	private static ImagePoolFactory factory;
	/**
	 * Values are SoftReferences, so an entry can stay in the map after its Drawable has been
	 * reclaimed; putView replaces any entry already stored under the same key.
	 */
	private HashMap<String , SoftReference<Drawable>> views;
	/**
	 *构造函数 
	 */
	private ImagePoolFactory() {
		views = new HashMap<String , SoftReference<Drawable>>();
	}
	
	/**
	 * 存入View
	 * @param imageUrl 图片的imageUrl
	 * @param view View对象
	 */
	public void putView(String imageUrl , Drawable view) {
		SoftReference<Drawable> mView = new SoftReference<Drawable>(view);
		views.put(imageUrl, mView);
	}
	
	public Drawable getView(String imageUrl) {
		SoftReference<Drawable> reference = views.get(imageUrl);
		// Returns null both for an unknown key and for an entry whose Drawable was already
		// reclaimed.
		return (reference == null) ? null : reference.get();
	}
	
	/**
	 * 根据key删除数据
	 * @param imageUrl
	 * @return
	 */
	public Drawable remove(String imageUrl) {
		SoftReference<Drawable> reference = views.remove(imageUrl);
		return (reference == null) ? null :reference.get();
	}
	
	/**
	 * 从数组中查找并删除
	 * @param view 图片
	 */
	public void remove(Drawable view) {
		Iterator<Map.Entry<String, SoftReference<Drawable>>> iterator = views.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SoftReference<Drawable>> entry = iterator.next();
			SoftReference<Drawable> reference = entry.getValue();
			Drawable mView= reference.get();
			// Compares by identity, so every entry holding this exact object is removed; passing
			// null also removes entries whose reference was cleared.
			if(mView == view) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * 清除整个缓存
	 */
	public void clear() {
		if(views != null) {
			views.clear();
		}
		System.gc();
	}
	
	/**
	 * 获取工厂实例
	 * @return
	 */
	public static ImagePoolFactory getInstance() {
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
