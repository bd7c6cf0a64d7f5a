/*
 * Applies server-sent display data to views that are already built. For each view id in the list,
 * it reads that id's JSON array of {dataType, <dataType>: value} entries into a map and then
 * applies each entry by type. The types are text, text color, text size, visibility, and timed
 * show or hide. A JSONException for one id skips only that id, and the loop goes on with the next.
 */
package com.lanveria.action.base;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:解析数据并且根据数据类型判断该执行的动作
 */
public class ActionData {
	private final static String TAG = "ActionData";

	/**
	 * 调用该方法进行设置相应的view的属性并写入数据 数据格式 {"服务器传来的ViewSID":[{"dataType": "text","text":文字数据},
	 * {"dataType": "textSize","textSize":文字大小数据},
	 * {"dataType": "textColor","textColor":颜色数据}], ...}
	 * 
	 * 
	 * @param id_view_list
	 *            储存相应的viewID
	 * @param data
	 *            数据信息 (格式：id,key,value)
	 * @param id_view_map
	 *            储存相应的viewID和view对应关系
	 */

	public void classfyData(ArrayList<Integer> id_view_list, JSONObject data,
			HashMap<Integer, View> id_view_map) {
		// One map is reused for all views and cleared at the start of each id, so entries from one
		// view never carry over to the next.
		HashMap<String, String> id_data_map = new HashMap<String, String>();
		for (Integer viewID : id_view_list) {
			try {
				id_data_map.clear();
				View view = id_view_map.get(viewID);
				String viewID_string = Integer.toString(viewID);

				// getJSONArray throws if the id string has no key in data or its value is not an
				// array, and the catch below then skips the view.
				JSONArray viewJsonArray = data.getJSONArray(viewID_string);

				int length = viewJsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject each_data_object;
					each_data_object = viewJsonArray.getJSONObject(i);
					// The value is read under the key named by dataType. For example,
					// {"dataType":"text","text":"Hi"} puts text→Hi into the map. A missing key
					// throws before applyData runs, so none of that view's entries are applied. If
					// two entries share a dataType, the later one overwrites the earlier.
					String dataType = each_data_object.getString("dataType");
					String value = each_data_object.getString(dataType);
					id_data_map.put(dataType, value);
				}
				// The view can be null if the id has no entry in id_view_map; that id is then skipped.
				if (view == null) {
					LogUtil.d(TAG, "classfyData no view for id:" + viewID_string);
					continue;
				}
				applyData(view, id_data_map);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "classfyData error:" + e.toString());
			}
		}
	}

	/**
	 * The entries come from a HashMap, so the order in which types are applied is not defined.
	 * This matters when one view receives several visibility types at once.
	 */
	private void applyData(View currentView, HashMap<String, String> id_data_map) {
		Iterator iter = id_data_map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String dataType = (String) entry.getKey();
			String value = (String) entry.getValue();
			// Null or empty values are skipped, so an entry cannot clear text by sending "".
			if (null != value && !"".equals(value)) {
				// Type names are upper-cased and trimmed before matching, so "textColor" and "
				// TEXTCOLOR" both apply a color. Unknown types are ignored.
				switch (dataType.toUpperCase().trim()) {
				case "TEXT":// 文字
					applyText(currentView, value);
					break;
				case "TEXTCOLOR":// 文字颜色
					applyTextColor(currentView, value);
					break;
				case "TEXTSIZE":// 文字大小
					applyTextSize(currentView, value);
					break;
				case "VISIABLE":// 显示或隐藏
					applyVisiable(currentView, value);
					break;
				case "INVISIABLE_KEEP":// 隐藏且持续多久
					applyInvisiableKeep(currentView, value);
					break;
				case "VISIABLE_KEEP":// 显示且持续多久
					applyVisiableKeep(currentView, value);
					break;
				case "HIDDEN":// 隐藏
					applyHidden(currentView, value);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Only "true" or "false" are recognised, with case ignored; any other value leaves visibility
	 * as it is. INVISIBLE still keeps the view's layout space.
	 */
	private void applyHidden(View currentView,final String dataValue) {
		if(dataValue.equalsIgnoreCase("false")){
			currentView.setVisibility(View.VISIBLE);
		}else if(dataValue.equalsIgnoreCase("true")){
			currentView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示 并持续多久之后消失的功能
	 * 
	 * @param currentView
	 * @param dataValue
	 */
	private void applyVisiableKeep(final View currentView, String dataValue) {
		// The view is shown at once and hidden again after dataValue milliseconds. For example,
		// "3000" hides it three seconds later. new Handler() binds to the calling thread's Looper,
		// so this must run on a thread that has one, such as the UI thread. Each call posts its
		// own runnable and does not cancel earlier ones.
		currentView.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		Runnable runable = new Runnable() {

			@Override
			public void run() {
				currentView.setVisibility(View.INVISIBLE);
			}
		};
		handler.postDelayed(runable, Integer.parseInt(dataValue));
	}

	/**
	 * 消失并持续多久显示的功能
	 * 
	 * @param currentView
	 * @param dataValue
	 */
	private void applyInvisiableKeep(final View currentView, String dataValue) {
		// This mirrors applyVisiableKeep: the view is hidden now and shown again after dataValue
		// milliseconds, under the same Looper requirement.
		currentView.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		Runnable runable = new Runnable() {

			@Override
			public void run() {
				currentView.setVisibility(View.VISIBLE);
			}
		};
		handler.postDelayed(runable, Integer.parseInt(dataValue));
	}

	/**
	 * 填写文本信息
	 * 
	 * @param currentView
	 * @param value
	 */
	private void applyText(View currentView, String value) {
		// Any TextView, including an EditText, receives the text; views of other kinds only
		// produce a log line.
		if (currentView instanceof EditText) {
			((EditText) currentView).setText(value);
		} else if (currentView instanceof TextView) {
			((TextView) currentView).setText(value);
		} else {
			LogUtil.d(TAG, "view no hava text propeties");
		}
	}

	/**
	 * 设置文字颜色的功能
	 * 
	 * @param currentView
	 * @param value
	 */
	private void applyTextColor(View currentView, String value) {
		LogUtil.d(TAG, "applyTextColor:" + value);
		int color;
		try {
			// Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and also color
			// names. An unparseable value is logged and the view's color is left unchanged.
			color = Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			LogUtil.d(TAG, "applyTextColor error:" + e.toString());
			return;
		}
		if (currentView instanceof EditText) {
			((EditText) currentView).setTextColor(color);
		} else if (currentView instanceof Button) {
			((Button) currentView).setTextColor(color);
		} else if (currentView instanceof TextView) {
			((TextView) currentView).setTextColor(color);
		} else {
			LogUtil.d(TAG, "applyTextColor not choice");
		}
	}

	/**
	 * 设置文字大小的功能
	 * 
	 * @param currentView
	 * @param value
	 */
	private void applyTextSize(View currentView, String value) {
		if (currentView instanceof TextView) {
			((TextView) currentView).setTextSize(Float.parseFloat(value));
		} else {
			LogUtil.d(TAG, "applyTextSize not choice");
		}
	}

	/**
	 * 显示隐藏组件的功能
	 * 
	 * @param currentView
	 * @param value
	 */
	private void applyVisiable(View currentView, String value) {
		// Only the literal values "visiable" and "invisiable" are matched, with case ignored;
		// anything else is ignored.
		if (value.equalsIgnoreCase("visiable")) {
			currentView.setVisibility(View.VISIBLE);
		} else if (value.equalsIgnoreCase("invisiable")) {
			currentView.setVisibility(View.INVISIBLE);
		}
	}
}
