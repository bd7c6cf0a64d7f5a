/*
 * Singleton stack of small-page dialogs kept in a growable array. Unlike the big-page stack, pop
 * nulls the slot it vacates, and clear dismisses only the size live entries instead of walking the
 * whole array.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class SmallViewManager implements ViewStack<Dialog>{
	private static final String TAG = "SmallViewManager";
	private int size = 0;
	private  static SmallViewManager instance = null;

	public static SmallViewManager getInstance()  {
        if(instance == null) { 
            synchronized(SmallViewManager.class) {
              if(instance == null)  {    
                instance = new SmallViewManager();
              }
            }
        }
        return instance;
    }
	/**
	 * Starts with room for five dialogs.
	 */
	private LanveriaViewDialog[] objs = new LanveriaViewDialog[5];

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		// Dismisses from the bottom of the stack upward and drops each reference, so no dialog
		// stays in the array afterwards.
		for (int i = 0; i < size; i++) {
			LanveriaViewDialog obj = objs[i];
			obj.dismiss();
			LogUtil.i(TAG,"清除小页面"+i);
			objs[i] = null;
		}
		size = 0;
	}

	public int length() {
		return size;
	}

	public boolean push(LanveriaViewDialog data) {
		LogUtil.i(TAG,"small stack:" + size);
		LogUtil.i(TAG,"存入小页面栈");
		// Growth adds half plus one, so capacity goes 5, 8, 13, 20.
		if (size >= objs.length) {
			resize();
		}
		objs[size++] = data;
		LogUtil.i(TAG,"small stack:" + size);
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
		LogUtil.i(TAG,"small stack:"+(size - 1));
		LanveriaViewDialog localLanveriaViewDialog = objs[--size];
		LogUtil.i(TAG,"size为:----------------"+size);
		// Clearing the slot means the array no longer keeps the popped dialog alive.
		objs[size] = null;
		return localLanveriaViewDialog;
	}

	public LanveriaViewDialog getTop() {
		if (size == 0) {
			return null;
		}
		// Only reads the top; the dialog stays on the stack.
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
