/*
 * Reads rating settings from the "properties" object of a view's JSON and applies them to a
 * RatingBar. parseProperties stores the values and setProperties applies the star count and the
 * initial rating.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class RatingBarEntity extends BaseViewEntity {

	public RatingBar mRatingBar;
	public JSONObject mRatingBarData;
	public Context mContext;
	public boolean mIsIndicator;
	public int mMax;
	public int mNumStars;
	public int mProgress;
	public int mStepSize;
	public String mRating;

	public RatingBarEntity(Context context) {
		super(context);
		mContext = context;
	}

	// 解析属性
	@Override
	public void parseProperties(JSONObject j, boolean isNight) {
		super.parseProperties(j, isNight);
		if (j != null) {
			// Every value below comes from this nested object, so j needs a "properties" entry.
			mRatingBarData = j.optJSONObject("properties");
			// RatingBar星级总数
			mNumStars = mRatingBarData.optInt("numStars");
			// 点击指示变化星级图片是否可以, 设置true后通过手动操作，不能改变RatingBar的初始属性，只能用作显示功能
			mIsIndicator = mRatingBarData.optBoolean("isIndicator");
			//  设置RatingBar最大值 
			mMax = mRatingBarData.optInt("max");
			// 设置RatingBar初始进度值
			mProgress = mRatingBarData.optInt("progress");
			// 设置RatingBar初始星级
			mRating = mRatingBarData.optString("rating");
		}
	}

	@Override
	public void setProperties(View view) {
		mRatingBar = (RatingBar) view;
		// A missing "numStars" gives 0.
		mRatingBar.setNumStars(mNumStars);
		// Rating is kept as text; a missing "rating" gives an empty string, which is skipped.
		if (mRating != null && !mRating.isEmpty()) {
			mRatingBar.setRating(Float.parseFloat(mRating));
		}
	}

	// 对外提供方法
	public void setRatingBar(View view, JSONObject data) {

		mRatingBar = (RatingBar) view;
		// Applies the values already parsed; the properties from data are stored only after that
		// and do not affect this call.
		setProperties(mRatingBar);
		mRatingBarData = data.optJSONObject("properties");
	}
}
