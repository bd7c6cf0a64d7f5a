/*
 * Maps a JSON element's nested "properties" object onto a CheckBox: text, text colour, text size,
 * checked state and whether the box graphic is removed so it shows as a button. parseProperties
 * reads the values and, once setProperties has stored the CheckBox, applies the checked and button
 * state straight away.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.sdkutil.DisplayUtil;

import org.json.JSONObject;

public class CheckBoxEntity extends BaseViewEntity {
	public JSONObject mCheckBoxData;
	public String mText;
	public String mTextColor;
	public int mTextSize;
	public boolean mIsButton;//是否按button方式显示
	public boolean mIsChecked;
	public CheckBox mCheckBox;

	public CheckBoxEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject obj, boolean isKeepImageCache) {
		super.parseProperties(obj, isKeepImageCache);
		if (null != obj) {
			mCheckBoxData = obj.optJSONObject("properties");
			// The values come from the nested "properties" object, not from obj itself.
			mText = mCheckBoxData.optString("text");
			mTextColor = mCheckBoxData.optString("textColor");
			mTextSize = mCheckBoxData.optInt("textSize");
			mIsButton = mCheckBoxData.optBoolean("button");
			mIsChecked = mCheckBoxData.optBoolean("checked");
		}
		// mCheckBox is only assigned in setProperties; if that has not run yet, the state is
		// applied there instead.
		if (null != mCheckBox) {
			mCheckBox.setChecked(mIsChecked);
			//控制复选框显示，如果为true，变为按钮显示，卸掉多选框的button
			if(mIsButton){
				mCheckBox.setButtonDrawable(null);
			}
		}
		
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mCheckBox = (CheckBox) view;
		mCheckBox.setText(mText);
		// An empty colour is skipped, since parseColor would throw on it.
		if (!TextUtils.isEmpty(mTextColor)) {
			mCheckBox.setTextColor(Color.parseColor(mTextColor));//设置提示文字颜色
		}
		if (mTextSize > 0) {
			// Text size is converted with DisplayUtil.px2sp, and only a positive size is applied.
			mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));
		}
		mCheckBox.setChecked(mIsChecked);
		if(mIsButton){
			mCheckBox.setButtonDrawable(null);
		}
	}
	
	@Override
	public void setProperties(View view, int flag) {
		// The flag form adds nothing here, so a call with a flag sets no text or checked state.
		super.setProperties(view, flag);
		
	}
}
