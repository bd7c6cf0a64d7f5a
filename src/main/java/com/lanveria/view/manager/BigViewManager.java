/*
 * Singleton stack of big-page dialogs kept in a growable array. push appends, and pop and getTop
 * read from the end. clear dismisses every non-null slot in the whole array, not just the first
 * size entries, then resets the count and requests garbage collection.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class BigViewManager implements ViewStack<Dialog>{
	private static final String TAG = "BigViewManager";
	private int size = 0;
	private static BigViewManager instance = null;
	private LanveriaViewDialog[] objs = new LanveriaViewDialog[5];

	public static BigViewManager getInstance()  {
        if(instance == null) { 
            synchronized(BigViewManager.class) {
              if(instance == null)  {    
                instance = new BigViewManager();
              }
            }
        }
        return instance;
    }

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		for (int i = 0; i < objs.length; i++) {
			LanveriaViewDialog obj = objs[i];
			if (obj != null){
				obj.dismiss();
			}
			LogUtil.i(TAG,"清除大页面"+i);
			objs[i] = null;
		}
		size = 0;
		System.gc();
	}

	public int length() {
		return size;
	}

	public boolean push(LanveriaViewDialog data) {
		// A full array grows by half plus one, so 5 slots become 8 and then 13.
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = data;
		LogUtil.i(TAG,"现在大页面有:" + size);
		return true;
	}

	private void resize() {
		LanveriaViewDialog[] temp = new LanveriaViewDialog[(objs.length * 3) / 2 + 1];
		for (int i = 0; i < size; i++) {
			temp[i] = objs[i];
			objs[i] = null;
		}
		objs = temp;
	}

	public LanveriaViewDialog pop() {
		if (size == 0) {
			return null;
		}
		// Returns the top dialog without dismissing it; its slot keeps the reference until it is
		// overwritten or cleared.
		return objs[--size];
	}

	public LanveriaViewDialog getTop() {
		if (size == 0) {
			return null;
		}
		return objs[size - 1];
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ViewsManager: [");
		for (int i = 0; i < size; i++) {
			sb.append(objs[i].toString());
			if (i != size - 1)
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
