/*
 * Copies server-sent display values onto app views by id. classfyData takes each id, reads the
 * JSON array stored under it and the view in the map, and collapses the array into a type-to-value
 * map. It then hands that map to applyData, which routes each entry by its type to an apply method
 * that sets text, text color, text size or visibility. A JSON error on one id is logged and the
 * loop goes on to the next id.
 */
package com.lanveria.model.action;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据动作的id来分类出需要处理的各种数据的数据类,并应用到指定的view上(如改变文本颜色等)
 */
public class ActionData {

	 private static final String TAG = "ActionData";
	 
	
	/**
	 * 从服务器上获取的数据中分类出来,并且保存到map中,再调用applyData()方法去应用
	 * @param id_List  所有的id
	 * @param data     服务器获取的动态数据
	 * @param map      存放app上所有的view
	 */
	public void classfyData(ArrayList<Integer>id_List,JSONObject data,HashMap<Integer,View>map){
		// One map is reused for all ids and cleared at the top of each pass, so values never carry
		// over from one view to the next.
		HashMap<String,String>dataMap=new HashMap<String,String>();//存放数据
		//循环分类数据
		for(Integer id:id_List){
			try {
				dataMap.clear();
				View view=map.get(id);
				String id_String=Integer.toString(id);
				// Throws JSONException when data has no array under the id's decimal string, e.g.
				// key "12" for id 12; the catch below then skips that id.
				JSONArray dataArray=data.getJSONArray(id_String);
				for(int i=0;i<dataArray.length();i++){
					JSONObject singleData=dataArray.getJSONObject(i);
					String dataType=singleData.getString("dataType");
					// Each element names its own value key, so
					// {"dataType":"textColor","textColor":"#FF0000"} yields textColor -> #FF0000;
					// a later element with the same dataType overwrites an earlier one.
					String dataValue=singleData.getString(dataType);
					dataMap.put(dataType, dataValue);
				}
				// view may be null when map has no entry for the id; that id is then skipped.
				if(view==null){
					LogUtil.i(TAG, "classfyData no view for id:"+id_String);
					continue;
				}
				applyData(view,dataMap);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.i(TAG, "classfyData error:"+e.toString());
			}
		}
	}
	/**
	 * 根据数据来应用数据到view上
	 * 
	 *@param view
	 *@param dataMap 
	 */
	private void applyData(View view,HashMap<String,String>dataMap){
		Iterator<Map.Entry<String, String>>iter=dataMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, String>entry=iter.next();
			String dataType=entry.getKey();
			String dataValue=entry.getValue();
			if(dataValue==null||"".equals(dataValue))
				continue;
			// Keys are upper-cased and trimmed first, so "textColor " matches TEXTCOLOR; unmatched
			// keys are ignored. HashMap order is unspecified, so when two entries set visibility,
			// which one lands last is not fixed.
			switch (dataType.toUpperCase().trim()) {
			case "TEXT":			      
				applyText(view,dataValue);
				break;
			case "TEXTCOLOR":
				applyTextColor(view,dataValue);
				break;
			case "TEXTSIZE":
				applyTextSize(view,dataValue);
				break;
			case "VISIABLE":
				applyVisiable(view,dataValue);
				break;
			case "HIDDEN":
				applyHidden(view,dataValue);
				break;
			case "VISIABLE_KEEP":
				applyVisiableKeep(view,dataValue);
				break;
			case "INVISIABLE_KEEP":
				applyInvisiableKeep(view,dataValue);
				break;
			}
		}
	}
	
	/*
	 * 对于View隐藏或显示
	 * true:为隐藏.
	 * false:为显示
	 */           
	private void applyHidden(View view, String dataValue) {
		// Only "true" or "false", in any case, changes the view; INVISIBLE keeps the view's layout
		// space.
		if(dataValue.equalsIgnoreCase("false"))
		{
			view.setVisibility(View.VISIBLE);			
		}
		else if(dataValue.equalsIgnoreCase("true")){
			view.setVisibility(View.INVISIBLE);
		}
	}
    /*
     * 得到visiable状态后多少毫秒消失
     */
	private void applyVisiableKeep(View view, String dataValue) {
		view.setVisibility(View.VISIBLE);
		// new Handler() binds to the calling thread's Looper, so the hide runs on that thread
		// after dataValue milliseconds, e.g. "3000" hides the view three seconds later; a
		// non-integer value makes parseInt throw NumberFormatException.
		Handler handler = new Handler();
		final View view2 = view;
		Runnable runable = new Runnable() {  
            @Override  
            public void run() {  
                //设置为隐藏  
                view2.setVisibility(View.INVISIBLE);  
            }  
        };
		handler.postDelayed(runable, Integer.parseInt(dataValue));
	}
    /*
     * 设为invisiable状态后多少毫秒显示
     */
	private void applyInvisiableKeep(View view, String dataValue) {
		// Same timing as applyVisiableKeep, reversed: hidden now, shown again after dataValue
		// milliseconds.
		view.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		final View view2 = view;
		Runnable runable = new Runnable() {  
            @Override  
            public void run() {  
                //设置为显示  
                view2.setVisibility(View.VISIBLE);  
            }  
        };
		handler.postDelayed(runable, Integer.parseInt(dataValue));
	}

	/** 
	 * 设置view的文本内容
	 * @param view
	 * @param value 文本数据
	 */
	private void applyText(View view,String value){
		if(view instanceof EditText){
			((EditText)view).setText(value);
		}else if(view instanceof TextView){
			((TextView)view).setText(value);
		}else{
			LogUtil.i(TAG, "view no hava text propeties");
		}
	}

	/** 
	 * 设置view的文本颜色
	 * @param view
	 * @param value 颜色
	 */
	private void applyTextColor(View view,String value){
		LogUtil.i(TAG, "applyTextColor:"+value);
		int color;
		try{
			// Accepts forms such as "#RRGGBB" or "#AARRGGBB"; a rejected value is logged and the
			// view keeps its color.
			color=Color.parseColor(value);
		}catch(IllegalArgumentException e){
			LogUtil.i(TAG, "applyTextColor error:"+e.toString());
			return;
		}
		if(view instanceof EditText){
			((EditText)view).setTextColor(color);
		}else if(view instanceof Button){
			((Button)view).setTextColor(color);
		}	else if(view instanceof TextView){
			((TextView)view).setTextColor(color);
		}else{
			LogUtil.i(TAG, "applyTextColor not choice");
		}
	}

	/** 
	 * 设置view的文本大小
	 * @param view
	 * @param value
	 */
	private void applyTextSize(View view,String value){
		// A view that is not a TextView is skipped; the size is taken in scaled pixels by
		// setTextSize(float).
		if(view instanceof TextView){
			((TextView)view).setTextSize(Float.parseFloat(value));
		}
	}

	/** 
	 * 当获取的值为visiable 就显示view,为invisiable 就隐藏view
	 * @param view
	 * @param value
	 */
	private void applyVisiable(View view,String value){
		// Compared case-insensitively with the literal spellings "visiable" and "invisiable"; any
		// other value leaves visibility unchanged.
		if(value.equalsIgnoreCase("visiable"))
		{
			view.setVisibility(View.VISIBLE);	
		}
		 if(value.equalsIgnoreCase("invisiable")){
			view.setVisibility(View.INVISIBLE);
			 
		}
	}

}
