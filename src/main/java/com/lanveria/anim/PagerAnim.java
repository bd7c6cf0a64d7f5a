/*
 * Plays view animations in two ways. execute builds or loads an Animation for an integer id,
 * caches it in a static map and starts it on a view. executeIn and executeOut instead take the
 * JSON description returned by AnimManager's getTop and pass it to parse. parse reads animType,
 * isStart, animId and animData, builds a rotation, translation, alpha or scale animation, attaches
 * the caller's listener and starts it on the view, with flag 0 for entering and 1 for leaving.
 * AnimSimpleListener is an empty listener that callers extend.
 */
package com.lanveria.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.sdkutil.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面动画类
 */
public class PagerAnim {

	/**
	 * Cache of animations built by execute, keyed by the id passed in; an entry is filled on first
	 * use of an id and reused on every later call, so one Animation instance is shared by all
	 * views that use that id.
	 */
	public static HashMap<Integer, Animation> animation = new HashMap<Integer, Animation>();

	/**
	 * Builds the animation only when the cache has no entry for the id: ids -1 to 5 are made in
	 * code, and any other id is loaded as an animation resource with AnimationUtils. Because the
	 * cached instance is shared, setting the listener replaces the one from the previous call with
	 * the same id, so only the latest caller is notified.
	 */
	public static void execute(Context context, int animIn, View view,
			AnimSimpleListener listenIn) {
		Animation anim = animation.get(animIn);
		if (anim == null) {
			Animation animInRes;
			switch (animIn) {
			// Both from-X and to-X are 1.0, so for 500 ms the view is drawn one own-width to the
			// right without moving.
			case -1:
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Slides from the view's place to one own-width to the right.
			case 0:// 横向
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Slides down by one own-height.
			case 1:// 纵向
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Turns once about the view's centre every 500 ms; repeat count -1 repeats without
			// end, and the linear interpolator keeps the speed even so the turns join smoothly.
			case 2:// 循环
				animInRes = new RotateAnimation(0, 360,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				animInRes.setDuration(500);
				animInRes.setRepeatCount(-1);
				LinearInterpolator lin = new LinearInterpolator();
				animInRes.setInterpolator(lin);
				animation.put(animIn, animInRes);
				break;
			// Starts one own-width to the right and slides left into place.
			case 3:// 横向由右边开始出现
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Starts one own-height below and slides up into place.
			case 4:// 由底部开始出现
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Slides up by one own-height, ending above its place.
			case 5://向顶部移出
				animInRes = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f);
				animInRes.setDuration(500);
				animation.put(animIn, animInRes);
				break;
			// Any other id goes straight to loadAnimation, so it must be a valid anim resource id;
			// otherwise loadAnimation throws Resources.NotFoundException and nothing is cached.
			default:
				animInRes = AnimationUtils.loadAnimation(context,
						animIn);
				animation.put(animIn, animInRes);
				break;
			}
			anim = animInRes;
		}
		anim.setAnimationListener(listenIn);
		view.startAnimation(anim);
	}
	
	/**
	 * 进场动画
	 */
	public static void executeIn(View view, AnimSimpleListener listenIn){
		LogUtil.d("执行动画");
		// Uses the JSON object from getTop with flag 0 (enter); when the manager is empty nothing
		// runs and the listener is never called.
		if(!AnimManager.getInstance().isEmpty()){
			parse(view, AnimManager.getInstance().getTop(), listenIn, 0);
		}
	}
	
	/**
	 * 退场动画
	 */
	public static void executeOut(View view, AnimSimpleListener listenIn){
		LogUtil.d("执行动画");
		// Works like executeIn but passes flag 1, which makes TRANSLATIONX and TRANSLATIONY move
		// the view away from its place instead of into it.
		if(!AnimManager.getInstance().isEmpty()){
			parse(view, AnimManager.getInstance().getTop(), listenIn, 1);
		}
	}
	
	//动画类型
	private static final String ALPHA = "ALPHA";
	private static final String ROTATION = "ROTATION";
	private static final String TRANSLATIONX = "TRANSLATIONX";
	private static final String TRANSLATIONY = "TRANSLATIONY";
	private static final String SCALEX = "SCALEX";
	private static final String SCALEY = "SCALEY";
	private static final String SCALE = "SCALE";
	private static final String SET = "SET";
	
	/**
	 * A null data object does nothing. A missing animType, isStart, animId or animData, or one of
	 * the wrong type, throws JSONException, which is printed and leaves the listener uncalled. The
	 * animData fields time, rateMode, repeatmode, repeatcount and values are optional and default
	 * to 0, empty or absent.
	 */
	private static void parse(View view, JSONObject data, AnimSimpleListener listener, int flag){
		if(data != null){
			// Set before parsing starts, so it is true even when parsing then fails.
			StaticParams.animRunning = true;
			try {
				String animType = data.getString("animType");
				String temp = data.getString("isStart");
				// Only the text true, in any letter case, turns isStart on; an empty or other
				// string leaves it false.
				boolean isStart = false;
				if(temp != null && !"".equals(temp)){
					if(temp.equalsIgnoreCase("true")){
						isStart = true;
					}else{
						isStart = false;
					}
				}
				// The value is not kept, but getInt still makes animId required: a missing or
				// non-numeric value throws and ends parse.
				data.getInt("animId");
				JSONObject animData = data.getJSONObject("animData");
				//动画类型
				String type = animType.toUpperCase().trim();
				//动画时间
				int time = animData.optInt("time");
				LogUtil.d("time:"+time);
				//动画变化模式
				String rateMode = animData.optString("rateMode");
				LogUtil.d("rateMode:"+rateMode);
				// Passed as is to setRepeatMode, whose usual values are Animation.RESTART (1) and
				// REVERSE (2); repeatcount goes to setRepeatCount in the same way, where -1
				// repeats forever.
				int repeatmode = animData.optInt("repeatmode");
				LogUtil.d("repeatmode:"+repeatmode);
				int repeatcount = animData.optInt("repeatcount");
				LogUtil.d("repeatcount:"+repeatcount);
				//数值
				JSONArray valueArray = animData.optJSONArray("values");
				int num1 = 0;
				int num2 = 0;
				float alpha1 = 0;
				float alpha2 = 0;
				// How values is read depends on the type: ALPHA takes two decimals, types
				// containing TRANSLATION take one integer, and all other types take two integers.
				// With no array, the numbers stay 0.
				if(valueArray != null && valueArray.length() > 0){
					if(type.equalsIgnoreCase(ALPHA)){
						// For example, values [0, 1] fades from transparent to opaque; a missing
						// second entry gives NaN from optDouble.
						alpha1 = (float) valueArray.optDouble(0);
						alpha2 = (float) valueArray.optDouble(1);
					}else if(type.contains("TRANSLATION")){
						// optInt reads an integer JSON value as is; a value like 1.5 is
						// truncated to 1.
						num1 = valueArray.optInt(0);
						LogUtil.d("start为:"+num1);
					}else{
						// Rotation and scale values are read as integers, so [0, 360] is one full
						// turn, while a scale of 0.5 becomes 0.
						num1 = valueArray.optInt(0);
						num2 = valueArray.optInt(1);
					}
					LogUtil.d("动画的值:"+num1+"-"+num2);
					LogUtil.d("动画的值转float:"+(float)num1+"-"+(float)num2);
				}
				
				Animation anim = null;
				RotateAnimation roteAnim = null;
				TranslateAnimation transAnimX = null;
				TranslateAnimation transAnimY = null;
				AlphaAnimation floatAnim = null;
				ScaleAnimation scaXAnim = null;
				ScaleAnimation scaYAnim = null;
				// Matches on the upper-cased, trimmed type, so alpha and " Alpha " both select
				// ALPHA.
				switch (type) {
				// Rotates from num1 to num2 degrees about the view's centre.
				case ROTATION://旋转
					roteAnim = new RotateAnimation(num1, num2,
							Animation.RELATIVE_TO_SELF,
							0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					roteAnim.setDuration(time);
					roteAnim.setRepeatCount(repeatcount);
					roteAnim.setRepeatMode(repeatmode);
					anim = (Animation) roteAnim;
					LogUtil.d("返回RotateAnimation对象");
					if(isStart){
						view.startAnimation(anim);
					}
					break;
				case TRANSLATIONX://x轴线上移动
					// On enter, the view starts relative own-widths to the left and slides into
					// its place; on exit, it moves from its place that far to the left. For
					// example, num1 2560 gives relative 2, so the view enters from two widths to
					// the left.
					if(flag == 0){//入场动画
						// Integer division runs before the float conversion. For example,
						// 1920/1280 gives relative 1.0, not 1.5. Values between -1279 and 1279
						// give relative 0, so the view does not move.
						if(num1 >= 1280){
							float relative = num1/1280;
								transAnimX = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									-relative, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0);
						}else{
							float relative = num1/1280;
								transAnimX = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									-relative, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0);
						}						
					}else{//退场动画
						if(num1 >= 1280){
							float relative = num1/1280;
								transAnimX = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									-relative, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0);
						}else{
							float relative = num1/1280;
								transAnimX = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									-relative, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0);
						}
					}
					transAnimX.setDuration(time);
					transAnimX.setRepeatCount(repeatcount);
					transAnimX.setRepeatMode(repeatmode);
					anim = (Animation) transAnimX;
					LogUtil.d("返回TransLationX对象");
					if(isStart){
						// For a ViewFlipper the early start is skipped; the animation still starts
						// with the listener after the switch.
						if(!ViewFlipper.class.isInstance(view)){
							view.startAnimation(anim);
						}
					}
					break;
				case TRANSLATIONY://y轴线上移动
					// Same scheme as TRANSLATIONX on the Y axis: on enter the view starts relative
					// own-heights above its place and drops in, and on exit it moves up by that
					// much.
					if(flag == 0){//入场动画
						// The Y threshold and divisor use 720 where X uses 1280. As with X,
						// 1440/720 gives relative 2, and values between -719 and 719 give
						// relative 0.
						if(num1 >= 720){
							float relative = num1/720;
							LogUtil.d("进场动画位置相对于自己的长度倍数:"+relative);
								transAnimY = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									-relative, 
									Animation.RELATIVE_TO_SELF, 
									0);
						}else{
							float relative = num1/720;
							LogUtil.d("进场动画位置相对于自己的长度倍数:"+relative);
								transAnimY = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 
								0, 
								Animation.RELATIVE_TO_SELF, 
								0, 
								Animation.RELATIVE_TO_SELF, 
								-relative, 
								Animation.RELATIVE_TO_SELF, 
								0);
						}
					}else{//退场动画
						if(num1 >= 720){
							float relative = num1/720;
								transAnimY = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 
										0, 
										Animation.RELATIVE_TO_SELF, 
										0, 
										Animation.RELATIVE_TO_SELF, 
										0, 
										Animation.RELATIVE_TO_SELF, 
										-relative);
						}else{
							float relative = num1/720;
								transAnimY = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									0, 
									Animation.RELATIVE_TO_SELF, 
									-relative);
						}
					}
					transAnimY.setDuration(time);
					transAnimY.setRepeatCount(repeatcount);
					transAnimY.setRepeatMode(repeatmode);
					anim = (Animation) transAnimY;
					LogUtil.d("返回TranslationY对象");
					if(isStart){
						if(!ViewFlipper.class.isInstance(view)){
							view.startAnimation(anim);
						}
					}
					break;
				case ALPHA://透明度变化
					LogUtil.d("透明度变化:"+alpha1+"-"+alpha2);
					// Fades between alpha1 and alpha2, where 0 is transparent and 1 is opaque.
					floatAnim = new AlphaAnimation(alpha1, alpha2);
					floatAnim.setDuration(time);
					floatAnim.setRepeatCount(repeatcount);
					floatAnim.setRepeatMode(repeatmode);
					anim = (Animation) floatAnim;
					LogUtil.d("返回AlphaAnimation");
					if(isStart){
						view.startAnimation(anim);
					}
					break;
				case SCALEX://x轴型缩放
					// Scales the width from num1 to num2 times about the centre while the height
					// stays at 1; for example, [1, 2] doubles the width.
					scaXAnim = new ScaleAnimation(num1,
							num2,
							1,
							1,
							Animation.RELATIVE_TO_SELF,
							.5f,
							Animation.RELATIVE_TO_SELF,
							.5f);
					scaXAnim.setDuration(time);
					scaXAnim.setRepeatCount(repeatcount);
					scaXAnim.setRepeatMode(repeatmode);
					anim = (Animation) scaXAnim;
					LogUtil.d("返回ScaleXAnimation");
					if(isStart){
						view.startAnimation(anim);
					}
					break;
				case SCALEY://y轴线性缩放
					// Scales only the height, from num1 to num2, with the width fixed at 1.
					scaYAnim = new ScaleAnimation(1,
							1,
							num1,
							num2,
							Animation.RELATIVE_TO_SELF,
							.5f,
							Animation.RELATIVE_TO_SELF,
							.5f);
					scaYAnim.setDuration(time);
					scaYAnim.setRepeatCount(repeatcount);
					scaYAnim.setRepeatMode(repeatmode);
					anim = (Animation) scaYAnim;
					LogUtil.d("返回ScaleAnimation");
					if(isStart){
						view.startAnimation(anim);
					}
					break;
				case SCALE://无论X轴Y轴都缩放
					// Scales both axes by the same factors, from num1 to num2, about the centre.
					scaXAnim = new ScaleAnimation(num1,
							num2,
							num1,
							num2,
							Animation.RELATIVE_TO_SELF,
							.5f,
							Animation.RELATIVE_TO_SELF,
							.5f);
					scaXAnim.setDuration(time);
					scaXAnim.setRepeatCount(repeatcount);
					scaXAnim.setRepeatMode(repeatmode);
					anim = (Animation) scaXAnim;
					LogUtil.d("返回ScaleYAnimation");
					if(isStart){
						view.startAnimation(anim);
					}
					break;
				// Unknown types build no animation; the listener is told at once that it has ended.
				default:
					listener.onAnimationEnd(null);
					return;
				}
				// Each known type ends here: the listener is attached and the animation is started
				// on the view, so the listener receives the start, repeat and end events.
				anim.setAnimationListener(listener);
				view.startAnimation(anim);			
			
			} catch (JSONException e) {
				// A parse error is only printed; no animation runs and the listener gets no
				// callback.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Listener with empty callbacks, so callers override only the events they need; every method
	 * here takes this type as its listener.
	 */
	public static class AnimSimpleListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
