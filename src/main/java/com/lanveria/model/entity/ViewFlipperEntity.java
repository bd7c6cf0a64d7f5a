/*
 * Turns a JSON list of strings into rotating text lines in a ViewFlipper. parseProperties stores
 * the list, color and size. setProperties adds one TextView per string, takes the in and out
 * animations from a list stored in the view's tag, and starts or stops flipping depending on the
 * view's visibility.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFlipperEntity extends BaseViewEntity {

	public JSONArray textList;
	public String textColor;
	public int textSize;
	private final String TAG = "ViewFlipperEntity";

	public ViewFlipperEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject obj, boolean jsonOut) {
		super.parseProperties(obj, jsonOut);
		// A missing "textList" leaves null, and excutorAnim reads its length without a check.
		textList = obj.optJSONArray("textList");
		LogUtil.d(TAG, "Text:" + textList);
		textColor = obj.optString("textColor");
		LogUtil.d(TAG, "TextColor:" + textColor);
		textSize = obj.optInt("textSize");
		LogUtil.d(TAG, "TextSize:" + textSize);

	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		excutorAnim(view);
	}

	// 执行动画,向ViewFlipper中添加子view，并且指定动画
	private void excutorAnim(View view) {
		Animation anim_in = null;
		Animation anim_out = null;

		LogUtil.d(TAG, "textList的长度为:" + textList.length());
		// Each call appends a full set of children, so calling setProperties twice shows every
		// line twice.
		for (int i = 0; i < textList.length(); i++) {
			TextView tv = new TextView(context);
			LogUtil.d(TAG, "得到的文字为:" + textList.optString(i));
			tv.setText(textList.optString(i));
			tv.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
			// Applied to every child; an invalid "textColor" makes parseColor throw.
			if (textColor != null && textColor.length() > 0) {
				tv.setTextColor(Color.parseColor(textColor));
			}
			((ViewFlipper) view).addView(tv);
		}
		// 动画集合保存在该资源id对应的tag中
		@SuppressWarnings("unchecked")
		ArrayList<Animation> anim_list = (ArrayList<Animation>) view.getTag(StaticParams.TAG_VIEW_ANIMATION);
		if (anim_list != null) {
			LogUtil.d(TAG, "输出动画集合" + anim_list.toString());
		}
		// The first animation in the tag list is used for entering and the second for leaving; if
		// either one is missing, null is passed, so that transition runs without animation.
		if (anim_list != null && anim_list.size() > 0) {
			anim_in = anim_list.get(0);
		}
		if (anim_list != null && anim_list.size() > 1) {
			anim_out = anim_list.get(1);
		}
		((ViewFlipper) view).setInAnimation(anim_in);
		((ViewFlipper) view).setOutAnimation(anim_out);
		// Only INVISIBLE stops the flipper; VISIBLE and GONE both start it.
		if (view.getVisibility() == View.INVISIBLE) {
			((ViewFlipper) view).stopFlipping();
		} else {
			((ViewFlipper) view).startFlipping();
		}

	}

}
