package com.lanveria.manager;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 页面入场动画栈：打开详情页时压入动画数据，页面关闭时弹出。
 */
public class AnimManager {
	private static AnimManager mInstance;
	private final LinkedList<JSONObject> mStack = new LinkedList<JSONObject>();

	public static synchronized AnimManager getInstance() {
		if (mInstance == null) {
			mInstance = new AnimManager();
		}
		return mInstance;
	}

	public void push(JSONObject anim) {
		mStack.push(anim);
	}

	/** 空栈时返回 null */
	public JSONObject pop() {
		return mStack.poll();
	}

	/** 空栈时返回 null */
	public JSONObject getTop() {
		return mStack.peek();
	}

	public boolean isEmpty() {
		return mStack.isEmpty();
	}

	public int length() {
		return mStack.size();
	}

	public void clear() {
		mStack.clear();
	}
}
