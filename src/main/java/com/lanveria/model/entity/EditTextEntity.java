/*
 * Maps text-input properties from a JSON object onto an EditText: parseProperties reads
 * placeholder, textColor, text and textSize into public fields, then setProperties copies each
 * non-empty value onto the view, so parseProperties must run first.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONObject;

public class EditTextEntity extends BaseViewEntity {
	private final String TAG = "EditTextEntity";
public  String placeholder;
public  String textColor;
public  String text;
public int textSize;
 

	public EditTextEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject properties,boolean keepImageCache) {
		super.parseProperties(properties,keepImageCache);
		// optString returns an empty string for an absent key, so the emptiness checks in
		// setProperties skip any value that was never set.
		placeholder=properties.optString("placeholder");
		LogUtil.d(TAG, "placeHolder:"+placeholder);
	
		textColor=properties.optString("textColor");
		LogUtil.d(TAG, "TextColor:"+textColor);
		text=properties.optString("text");
		LogUtil.d(TAG, "text:"+text);
		textSize=properties.optInt("textSize");
		LogUtil.d(TAG, "TextSize:"+textSize);
		

	}

	@Override
	public void setProperties(View edittext) {
		super.setProperties(edittext);
		((EditText)edittext).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// A missing or zero textSize leaves the widget's own text size in place.
		if(textSize!=0&&!"".equals(textSize)){
			((EditText)edittext).setTextSize(DisplayUtil.adaptTextSize(context,textSize));
		}
		if(placeholder!=null&&!"".equals(placeholder)){
			((EditText)edittext).setHint(placeholder);
		}
		if(text!=null&&!"".equals(text)){
			((EditText)edittext).setText(text);
		}
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		if(textColor!=null&&!"".equals(textColor)){
			((EditText)edittext).setTextColor(Color.parseColor(textColor));
		}
	}

}
