/*
 * Tracks pages pushed onto the view stack in static state shared by every caller. Each push
 * records the page view, may record a maxId, and stores the page's id-to-child map. The pop
 * methods take the latest map and detach its children from the latest page. popBig also restores
 * the previous maxId, while popSmall touches only the map and page lists.
 */
package com.lanveria.view.manager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps three parallel stacks: maxIdStack (sized 10) is fixed and never grows, idMapStack starts
 * with room for 6 and grows in pushMap, and list holds the page views.
 */
public class IdManager {
	/**
	 * size counts the entries recorded in maxIdStack, and mapSize counts the filled slots of
	 * idMapStack.
	 */
	private static int size = 0;
	private static int mapSize = 0;
	public static int maxId = 0;
	
	private static int[] maxIdStack = new int[10];
	private static HashMap<Integer, View>[] idMapStack = new HashMap[6];
	private static List<View> list = new ArrayList<View>();
	private static final String TAG = "IdManager";
	
	private static IdManager instance = null;

	public static IdManager getInstance()  {
        if(instance == null) { 
            synchronized(BigViewManager.class) {
              if(instance == null)  {    
                instance = new IdManager();
              }
            }
        }
        return instance;
    }
	
	public void clear() {
		maxId = 0;
		size = 0;
		mapSize = 0;
		for (int i = 0; i < idMapStack.length; i++) {
			if(idMapStack[i]!=null)
				idMapStack[i].clear();
			idMapStack[i] = null;
		}
		list.clear();
		LogUtil.i(TAG, "mapSize为:" + mapSize);
	}

	public int length() {
		// Reports the capacity of idMapStack, not how many maps are stored.
		return idMapStack.length;
	}

	public void push(View view, HashMap<Integer, View> id_view, int flag) {
		list.add(view);
		// Only flag 0 records a maxId. The first such push, while maxId is still 0, records the
		// map size minus one. Later pushes record only when the map has key 0, so a map with ids
		// 0..4 gives maxId 4.
		if (0 == flag) {
			if (id_view.size() > 0) {
				if (0 == maxId) {
					maxId = id_view.size() - 1;
					maxIdStack[size++] = maxId;
				} else {
					if (id_view.containsKey(0)) {
						maxId = id_view.size() - 1;
						maxIdStack[size++] = maxId;
					}
				}
				LogUtil.i(TAG, "maxIdStack为:" + maxIdStack[size - 1] + "--size为:"
						+ size);
			} else {
				LogUtil.i(TAG, "idview为空");
			}
		}
		// The map is pushed for any flag, but pushMap skips null or empty maps, so list and
		// idMapStack can differ in length.
		pushMap(id_view);
	}

	public void pushMap(HashMap<Integer, View> id_view) {
		if (null != id_view) {
			if (id_view.size() > 0) {
				LogUtil.i(TAG, "存入前mapSize:" + mapSize);
				// Capacity doubles when full, so 6 slots become 12.
				if (mapSize >= idMapStack.length) {
					idMapStack = Arrays.copyOf(idMapStack, idMapStack.length * 2);
				}
				idMapStack[mapSize++] = id_view;
				LogUtil.i(TAG, "存入后mapSize:" + mapSize);
			}
		}
	}

	public void popBig() {
		if (0 != size) {
			if (1 == size) {
				maxId = 0;
				size = 0;
			} else {
				// Restores the value recorded just below the popped one: with stack [3, 7] and
				// size 2, maxId becomes 3.
				maxId = maxIdStack[size - 2];
				size--;
			}
			LogUtil.i(TAG, "maxId为:" + maxId + "--size为:" + size);
			if (0 != size)
				LogUtil.i(TAG, "当前maxIdStack为:" + maxIdStack[size - 1]);
		}
		if (0 != mapSize) {
			--mapSize;
			HashMap<Integer, View> hash=idMapStack[mapSize];
			removeView(hash);
		}
		LogUtil.i(TAG, "mapSize为:" + mapSize);
	}

	public void popSmall() {
		if (0 != mapSize) {
			LogUtil.i(TAG, "popSmall mapSize剩下:" + (mapSize - 1));
			--mapSize;
			HashMap<Integer, View> hash=idMapStack[mapSize];
			removeView(hash);
		}
	}

	private void removeView(HashMap<Integer, View> hash) {
		if (0 != list.size()) {
			// Drops the last page view. Unless that view is a WebView, it is cast to ViewGroup,
			// and every child listed in the map has its animation cleared and is removed from it.
			View view = list.get(list.size() - 1);
			list.remove(list.size() - 1);
			if (!(view instanceof WebView)) {
				ViewGroup contains = (ViewGroup) view;
				Iterator<Map.Entry<Integer, View>> it = hash.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, View> entry = it.next();
					View partView = entry.getValue();
					partView.clearAnimation();
					contains.removeView(partView);
				}
				LogUtil.i(TAG, "子控件个数:" + contains.getChildCount());
				LogUtil.i(TAG, "准备移除对象");
			}
		}
	}

	public View getPagerView() {
		if (list.size() > 0)
			return list.get(list.size() - 1);
		else
			return null;
	}
}
