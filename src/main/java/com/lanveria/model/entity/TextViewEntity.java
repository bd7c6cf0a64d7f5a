/*
 * Parses text, color, size and alignment from a view's JSON and applies them to a TextView.
 * parseProperties reads flat keys from the object, and setProperties applies them together with
 * app-specific styling selected by StaticParams.appid.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONObject;

public class TextViewEntity extends BaseViewEntity {

	public String text;
	public String textColor;
	public int textSize;
	public int textAlignment;
	private final String TAG = "TextViewEntity";

	public TextViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject obj, boolean jsonOut) {
		super.parseProperties(obj, jsonOut);
		// Missing keys give an empty string or 0, and setProperties relies on those values as
		// defaults.
		text = obj.optString("text");
		LogUtil.d(TAG, "Text:" + text);
		textColor = obj.optString("textColor");
		LogUtil.d(TAG, "TextColor:" + textColor);
		textSize = obj.optInt("textSize");
		LogUtil.d(TAG, "TextSize:" + textSize);
		textAlignment = obj.optInt("textAlignment");
		LogUtil.d(TAG, "TextAlignment:" + textAlignment);

	}

	@SuppressLint("NewApi")
	@Override
	public void setProperties(View view) {

		super.setProperties(view);
		((TextView) view).setPadding(0, 0, 0, 0);
		((TextView) view).setText(text);
		// App id 9301 draws fake-bold text; app ids 9301 and 9802 also center the text below.
		if ("9301".equals(StaticParams.appid)) {
			TextPaint tp = ((TextView) view).getPaint();
			tp.setFakeBoldText(true);
		}
		// An empty color keeps the view's color; a non-empty value that Color.parseColor cannot
		// read throws.
		if (textColor != null && !"".equals(textColor)) {
			((TextView) view).setTextColor(Color.parseColor(textColor));
		}

		if (StaticParams.appid.equals("9301") || StaticParams.appid.equals("9802"))
			((TextView) view).setGravity(Gravity.CENTER);

		LogUtil.d(TAG, "align的值为:" + align);
		LogUtil.d(TAG, "textAlignment的值为:" + textAlignment);

		// 设置对齐方式
		if (Build.VERSION.SDK_INT >= 17) {
			// Alignment is only set on API 17 and later. Codes 1, 2 and 3 give start, center and
			// end; any other code, such as the default 0, falls back to the inherited align field,
			// where 3 centers and anything else aligns to start.
			if (textAlignment == 1) {
				view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);// 左对齐
			} else if (textAlignment == 2) {
				view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);// 中心对齐
			} else if (textAlignment == 3) {
				view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);// 右对齐
			} else {
				if (align == 3) {
					// 中心对齐
					view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					LogUtil.d(TAG, "中心对齐");
				} else {
					// 左对齐
					view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
					LogUtil.d(TAG, "无设置对齐方式,默认左对齐");
				}
			}
		}

		// 根据屏幕自适应字体大小
		float scaleWidth = textSize * screen_width / 1280;
		float scaleDensity = screen_densityDpi / 160;
		// The size passed to setTextSize is the JSON size adapted by DisplayUtil for the current
		// screen.
		LogUtil.d(TAG, "计算后的字体大小为:" + DisplayUtil.adaptTextSize(context, textSize));
		((TextView) view).setTextSize(DisplayUtil.adaptTextSize(context, textSize));
	}

}
