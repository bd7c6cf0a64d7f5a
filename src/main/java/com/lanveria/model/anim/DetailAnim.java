/*
 * Turns JSON animation descriptions into Android animations and attaches the results to a view as
 * tags. executer is the entry point. For id 0 it only pushes the first description onto the
 * AnimManager stack. For any other id it parses each entry: translations on a ViewFlipper go to
 * classifyViewAnim and become tween Animations, and everything else goes to classifyValueAnim and
 * becomes a property-style ValueAnimator. A SET entry becomes an AnimatorSet whose children are
 * built by setClassfy and ordered by sortSingle, sortTwo or sortThree, depending on how many
 * distinct child animIds it has. Value animators look up their target views through
 * StaticParams.id_view when they start, block clicks on them while running and write each new
 * value into them.
 */
package com.lanveria.model.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.TVGames.R;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：动画控制形式选择
 */
public class DetailAnim {
	/**
	 * Log tag. The constants after it are the animType names. The switch statements match them
	 * after upper-casing and trimming, and executer matches them case-insensitively.
	 */
	private static final String TAG = "DetailAnim";
	private static final String TRANSLATIONX = "TRANSLATIONX";
	private static final String TRANSLATIONY = "TRANSLATIONY";
	private static final String ALPHA = "ALPHA";
	private static final String SCALEX = "SCALEX";
	private static final String SCALEY = "SCALEY";
	private static final String ROTATION = "ROTATION";
	/**
	 * Marks an entry whose animData carries an animSet array of child animations, played as one
	 * AnimatorSet. classifyViewAnim has no tween form of it.
	 */
	private static final String SET = "SET";

	
	/**
	 * Parses an array of animation entries and stores the results on view as tags. Each entry
	 * needs animType, isStart, animId, animData and animExcutorId. A missing key throws
	 * JSONException, which skips only that entry. Entries that share an animId are grouped in one
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public static void executer(JSONArray jsonArray, View view, int id) {
	
		List<Animation> list_ViewAnimation = new ArrayList<Animation>();
		list_ViewAnimation.clear();
		int anim_id;
		String anim_type;
		// Holds one list of executor view ids per parsed entry, in parse order. An entry that
		// throws adds nothing, so positions here follow only the entries that parsed.
		List<ArrayList<Integer>> list_ExcutorId = new ArrayList<ArrayList<Integer>>();
		// Maps each animId to every animator built for it. For example, two entries with animId 3
		// give {3=[a, b]}.
		HashMap<Integer, ArrayList<Animator>> map_ValueAnimator = new HashMap<>();

		if (id == 0) {
			LogUtil.i(TAG, "储存根控件的动画数据");
			// opt(0) yields null for an empty array, and that null is what gets pushed.
			AnimManager.getInstance().push((JSONObject) jsonArray.opt(0));
			LogUtil.i(TAG, "得到的动画管理栈的大小"
					+ AnimManager.getInstance().length());
		} else {

			for (int i = 0; i < jsonArray.length(); i++) {
				boolean isStart = false;
				ArrayList<Integer> id_list;
				JSONObject obj_Animator = (JSONObject) jsonArray.opt(i);
				try {
					anim_type = obj_Animator.getString("animType");
					// getString throws when isStart is missing. Any text other than true, in any
					// letter case, leaves isStart false.
					String temp = obj_Animator.getString("isStart");
					if (temp != null && !"".equals(temp)) {
						if (temp.equalsIgnoreCase("true")) {
							isStart = true;
						} else {
							isStart = false;
						}
					}
					if (isStart) {
						// The key is a resource id because View.setTag(int, Object) requires one.
						// When several entries start, the index of the last one is kept. The tag
						// is written before the later keys are read, so it stays even if the entry
						// then fails to parse.
						view.setTag(R.anim.dialog_exit_anim, i);
					}
					anim_id = obj_Animator.getInt("animId");
					JSONObject anim_data = obj_Animator.getJSONObject("animData");
					JSONArray excutorId_Array = obj_Animator
							.getJSONArray("animExcutorId");
					LogUtil.i(TAG, "excutor_id_array" + excutorId_Array.toString());
					id_list = new ArrayList<Integer>();
					Animator animator;
					for (int x = 0; x < excutorId_Array.length(); x++) {
						// Each executor id must be a JSON integer. For any other type the cast
						// throws ClassCastException, and that exception is not caught here.
						int y = (Integer) excutorId_Array.opt(x);
						id_list.add(y);
					}
					animator = null;
					if (anim_type.equalsIgnoreCase(TRANSLATIONX)
							|| anim_type.equalsIgnoreCase(TRANSLATIONY)) {
						// Only translations on a ViewFlipper become tween Animations. They are
						// collected in list_ViewAnimation rather than started.
						if (ViewFlipper.class.isInstance(view)) {
							Animation animation = DetailAnim.classifyViewAnim(
									view, anim_type, anim_data, isStart);
							list_ViewAnimation.add(animation);
						} else {
							animator = classifyValueAnim(view, anim_type,
									anim_data, isStart, id_list);
						}
					} else {
						animator = classifyValueAnim(view, anim_type,
								anim_data, isStart, id_list);
					}

					// animator is null for tween entries and for an animType that matches no case,
					// so those entries add nothing to the map.
					if (animator != null) {
						LogUtil.i(TAG, "存储动画对象");
						if (!map_ValueAnimator.containsKey(anim_id)) {
							LogUtil.i(TAG, "不包含");
							ArrayList<Animator> list = new ArrayList<>();
							list.add(animator);
							map_ValueAnimator.put(anim_id, list);
						} else {
							LogUtil.i(TAG, "包含");
							ArrayList<Animator> list = map_ValueAnimator
									.get(anim_id);
							list.add(animator);
							map_ValueAnimator.put(anim_id, list);
						}
					}
					// Added for tween and value entries alike, so this list has one item per
					// parsed entry even when no animator was stored.
					list_ExcutorId.add(id_list);

				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.i(TAG, "parse the Animator error:" + e.toString());
				}
			}

			// In this branch the executor id lists are stored even when empty. The tween list and
			// animator map below are stored only when they hold something, so otherwise an earlier
			// tag under those keys stays in place.
			view.setTag(R.raw.opening_sound, list_ExcutorId);
			if (list_ViewAnimation.size() > 0
					&& list_ViewAnimation.size() != 0) {
				view.setTag(StaticParams.TAG_VIEW_ANIMATION, list_ViewAnimation);
				LogUtil.i(TAG, "view绑定tween动画,动画输出个数:"
						+ list_ViewAnimation.size() + "--"
						+ list_ViewAnimation.toString());
			}

			if (map_ValueAnimator != null && map_ValueAnimator.size() > 0) {
				view.setTag(R.layout.dialog, map_ValueAnimator);
				LogUtil.i(TAG, "view绑定value动画,动画输出个数:"
						+ map_ValueAnimator.size() + "--"
						+ map_ValueAnimator.toString());
			}
		}

	}

	

	/**
	 * Builds one ValueAnimator, or an AnimatorSet for SET, from animData, and starts it at once
	 * when isStart is true. time sets the duration and intervalTime the start delay. repeatmode
	 * and repeatcount go to the animator unchanged. Returns null when the type matches no case.
	 */
	@SuppressWarnings("deprecation")
	private static Animator classifyValueAnim(final View view,
			String anim_type, JSONObject anim_data, boolean isStart,
			ArrayList<Integer> excutor_list) {

		LogUtil.i(TAG, "ExcutorId为:" + excutor_list.toString());
		// optInt gives 0 for a missing key, so a missing time becomes a duration of 0.
		int time = anim_data.optInt("time");
		LogUtil.i(TAG, "time:" + time);
		int intervalTime = anim_data.optInt("intervalTime");
		LogUtil.i(TAG, "intervalTime:" + intervalTime);
		String rateMode = anim_data.optString("rateMode");
		LogUtil.i(TAG, "rateMode:" + rateMode);
		int repeatmode = anim_data.optInt("repeatmode");
		LogUtil.i(TAG, "repeatmode:" + repeatmode);
		int repeatcount = anim_data.optInt("repeatcount");
		LogUtil.i(TAG, "repeatcount:" + repeatcount);
		// "values" may be missing; valueArray is then null and every value stays 0.
		JSONArray valueArray = anim_data.optJSONArray("values");
		LogUtil.i(TAG, "valueArray:" + valueArray);
		final ArrayList<Integer> excutor_list_child =excutor_list;
		double start = 0;
		double stop = 0;
		// With one value only start is set. With two or more values the first two are used, so
		// [0.2, 1] for ALPHA animates from 0.2 to 1.
		if (valueArray != null && valueArray.length() > 0) {
			if (valueArray.length() == 1) {
				start = valueArray.optDouble(0);
			} else {
				start = valueArray.optDouble(0);
				stop = valueArray.optDouble(1);
				LogUtil.i(TAG, "动画的值:" + start + "-" + stop);
				LogUtil.i(TAG, "动画的值转float:" + (float) start + "-"
						+ (float) stop);
			}
		}
		JSONArray setArray = anim_data.optJSONArray("animSet");
		if(setArray!=null){
		LogUtil.i(TAG, "animSet:" + setArray.toString());
		}
		boolean flag = false;
		ValueAnimator animator = null;
		// Upper-casing and trimming lets " alpha " match ALPHA.
		String type = anim_type.toUpperCase().trim();
		final float str = (float) start;
		final float stp = (float) stop;
		LogUtil.i(TAG, "str:" + str + "--" + "stp:" + stp);
		// Filled in onAnimationStart, not here. The views are therefore looked up in
		// StaticParams.id_view when the animator starts, and ids registered after this method
		// returns but before the start are still found.
		final ArrayList<View> excutor_view_list=new ArrayList<View>();
		
		Animator animator1=null;
		switch (type) {
		// The set gets time as its duration and intervalTime as its start delay. Its children come
		// from animSet; each is built by setClassfy and grouped by the child's own animId.
		case SET:
			flag = true;
			HashMap<Integer, ArrayList<Animator>> child_Map_ValueAnimator=new HashMap<Integer, ArrayList<Animator>>();
			AnimatorSet set = new AnimatorSet();
			animator1 = set;
			set.setDuration(time);
			set.setStartDelay(intervalTime);
			if (setArray != null) {
				for (int i = 0; i < setArray.length(); i++) {
					JSONObject object = setArray.optJSONObject(i);
					// A child missing any key throws JSONException, which skips only that child.
					try {
						
						
						int setChild_AnimId = object.getInt("animId");
						String setChile_Type=object.getString("animType");
						
						String temp = object.getString("isStart");
						boolean setChild_IsStart = false;
						if (temp != null && !"".equals(temp)) {
							if (temp.equalsIgnoreCase("true")) {
								setChild_IsStart = true;
							} else {
								setChild_IsStart = false;
							}
						}
						if (setChild_IsStart) {
							// Uses the same tag key as executer, so a starting child overwrites
							// the outer entry's index with its own position inside animSet.
							view.setTag(R.anim.dialog_exit_anim, i);
						}
						JSONObject setChild_AnimData = object.getJSONObject("animData");
						JSONArray excutorId_Array = object
								.getJSONArray("animExcutorId");
						LogUtil.i(TAG, "excutor_id_array" + excutorId_Array.toString());
						ArrayList<Integer> setChild_Id_List=new ArrayList<Integer>();
						for (int x = 0; x < excutorId_Array.length(); x++) {
							setChild_Id_List.add((Integer) excutorId_Array.opt(x));
						}
						// setClassfy starts a child marked isStart immediately, before the set's
						// play order below is built.
						ValueAnimator childAnimator=setClassfy(setChile_Type, setChild_AnimData, setChild_IsStart, setChild_Id_List);
						if(childAnimator!=null){
							
							if (!child_Map_ValueAnimator.containsKey(setChild_AnimId)) {
								ArrayList<Animator> list = new ArrayList<>();
								list.add(childAnimator);
								child_Map_ValueAnimator.put(setChild_AnimId, list);
							} else {
								ArrayList<Animator> list = child_Map_ValueAnimator
										.get(setChild_AnimId);
								list.add(childAnimator);
								child_Map_ValueAnimator.put(setChild_AnimId, list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The ordering helpers read the groups by keys 0, 1 and 2. Child animIds must
			// therefore be exactly 0 for one group, 0 and 1 for two, and 0, 1 and 2 for three. A
			// missing key makes get return null and the helper throws NullPointerException. With
			// no children, or more than three groups, the set stays empty.
			switch (child_Map_ValueAnimator.size()) {
			case 1:
				animator1= sortSingle(set, child_Map_ValueAnimator);
				break;
				case 2:
					animator1=sortTwo(set, child_Map_ValueAnimator);
					break;
					case 3:
						animator1=sortThree(set, child_Map_ValueAnimator);
						break;
			default:
				break;
			}
			// The set starts only after its play order is built, so that order applies to this
			// start.
			if (isStart) {
				set.start();
			}
			
			break;
		case TRANSLATIONX:

			// Translation values are given for a 1280-wide layout and scaled to the real screen.
			// For example, 640 on a 1920-wide screen gives 1920 * 640 / 1280 = 960 pixels. Only
			// one value is passed, which ValueAnimator takes as the end value.
			animator = ValueAnimator
					.ofFloat(StaticParams.screen_width * str / 1280);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画平移X的值:" + value);
					// Every executor view gets the same value, so they all move in step.
					for (View view : excutor_view_list) {
						view.setTranslationX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				

				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					// Resolves each executor id to a view and blocks clicks on it while the
					// animation runs. onAnimationEnd turns clicks back on.
					for (int x = 0; x < excutor_list_child.size(); x++) {
						
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
						
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {

					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			// A repeatcount of 0 plays the animation once.
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case TRANSLATIONY:

			// Vertical values are scaled against a 720-high layout. For example, 360 on a
			// 1080-high screen gives 1080 * 360 / 720 = 540 pixels.
			animator = ValueAnimator
					.ofFloat(StaticParams.screen_height * str / 720);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画平移Y的值:" + value);
					for (View view:excutor_view_list) {
						view.setTranslationY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					LogUtil.i(TAG, "id_view:"+StaticParams.id_view.toString());
					for (int x = 0; x < excutor_list_child.size(); x++) {
						LogUtil.i(TAG, "要拿到:"+excutor_list_child.get(x));
						View excutorView = StaticParams.id_view.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case ALPHA:
			// ALPHA, SCALEX, SCALEY and ROTATION animate from the first value to the second, with
			// no screen scaling. With one value the end is 0, so [1] fades alpha from 1 to 0.
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画透明度的值:" + value);
					for (View view : excutor_view_list) {
						view.setAlpha(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case SCALEX:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画透明度的值:" + value);
					for (View view : excutor_view_list) {
						view.setScaleX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

			
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case SCALEY:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画透明度的值:" + value);
					for (View view : excutor_view_list) {
						view.setScaleY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case ROTATION:
			// Rotation values are degrees, passed straight to View.setRotation.
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画旋转的值:" + value);
					for (View view : excutor_view_list) {
						view.setRotation(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}

		
				
			break;
		}
		// SET returns the AnimatorSet held in animator1. Every other type returns animator, which
		// is still null for an unknown type.
		return flag?animator1:animator;
	}

	/**
	 * Orders three groups in sequence. All animators within a group play together; the second
	 * group starts after the last animator of the first ends, and the third after the last of the
	 * second. For example, {0=[a,b], 1=[c], 2=[d,e]} plays a with b, then c after b, then d with e
	 * after c. Each list holds at least one animator, because the child map only creates a list
	 * when it adds one.
	 */
	private static AnimatorSet sortThree(AnimatorSet set,
			HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
		ArrayList<Animator> firstList=child_map_valueAnimator.get(0);
		ArrayList<Animator> secondList=child_map_valueAnimator.get(1);
		ArrayList<Animator> thirdList=child_map_valueAnimator.get(2);
		Animator firstEndAnim=null;
		Animator secondEndAnim=null;
		if(firstList.size()==1){
			set.play(firstList.get(0));
			firstEndAnim=firstList.get(0);
		}else{
			// Linking each neighbour with play(prev).with(next) makes the whole group play
			// together. Index 0 is skipped because it has no predecessor.
			for(int i=0;i<firstList.size();i++){
				if(i==0){
					continue;
				}else{
					set.play(firstList.get(i-1)).with(firstList.get(i));
				}
			}
			// Only the last animator of the group becomes the anchor, so the next group waits for
			// it even if another animator in the group runs longer.
			firstEndAnim=firstList.get(firstList.size()-1);
		}
		if( secondList.size()==1){
			set.play(secondList.get(0)).after(firstEndAnim);
			secondEndAnim=secondList.get(0);
		}else{
			for(int i=0;i<secondList.size();i++){
				if(i==0){
					// The first animator of this group is tied to the previous anchor. The with
					// chain then brings the rest of the group along with it.
					set.play(secondList.get(i)).after(firstEndAnim);
				}else{
					set.play(secondList.get(i-1)).with(secondList.get(i));
				}
			}
			secondEndAnim=secondList.get(secondList.size()-1);
		}
		
		if(thirdList.size()==1){
			set.play(thirdList.get(0)).after(secondEndAnim);
		}else{
			for(int i=0;i<thirdList.size();i++){
				if(i==0){
					set.play(thirdList.get(i)).after(secondEndAnim);
				}else{
					set.play(thirdList.get(i-1)).with(thirdList.get(i));	
				}
			}
		}
		return set;
	}

	/**
	 * Uses the same ordering as sortThree with two groups: key 0 plays together first, then key 1
	 * after the last animator of key 0.
	 */
	private static AnimatorSet sortTwo(AnimatorSet set,
			HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
		ArrayList<Animator> firstList=child_map_valueAnimator.get(0);
		ArrayList<Animator> secondList=child_map_valueAnimator.get(1);
		Animator firstEndAnim=null;
		if(firstList.size()==1){
			set.play(firstList.get(0));
			firstEndAnim=firstList.get(0);
		}else{
			for(int i=0;i<firstList.size();i++){
				if(i==0){
					continue;
				}else{
					set.play(firstList.get(i-1)).with(firstList.get(i));
				}
			}
			firstEndAnim=firstList.get(firstList.size()-1);
		}
		if( secondList.size()==1){
			set.play(secondList.get(0)).after(firstEndAnim);
		}else{
			for(int i=0;i<secondList.size();i++){
				if(i==0){
					set.play(secondList.get(i)).after(firstEndAnim);
				}else{
					set.play(secondList.get(i-1)).with(secondList.get(i));
				}
			}
		}
		return set;
	}

	/**
	 * Plays every animator of group 0 together.
	 */
	private static AnimatorSet sortSingle(AnimatorSet set,
			HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
		ArrayList<Animator> list=child_map_valueAnimator.get(0);
		if(list.size()==1){
			set.play(list.get(0));
		}else{
			// These placeholders are replaced at i == 0 and i == 1 before any play call uses them,
			// since this branch runs only with two or more animators.
			Animator firstAnim=new ValueAnimator();
			Animator priviewAnim=new ValueAnimator();
			for(int i=0;i<list.size();i++){
				if(i==0){
					firstAnim=list.get(0);
				}else if(i==1){
					priviewAnim=list.get(i);
					set.play(firstAnim).with(list.get(i));
				}else{
					// From the third animator on, each is tied to the second one, which is already
					// tied to the first, so all of them start together.
					set.play(priviewAnim).with(list.get(i));
				}
			}
		}
		return set;
	}

	/**
	 * Builds one child ValueAnimator for a SET entry the same way classifyValueAnim does, but with
	 * the start delay fixed at 0. A child's timing inside the set comes only from the play order
	 * built by the sort helpers.
	 */
	@SuppressWarnings("deprecation")
	private static ValueAnimator setClassfy(String anim_type,
			JSONObject anim_data, boolean isStart, ArrayList<Integer> excutor_list) {
		LogUtil.i(TAG, "ExcutorId为:" + excutor_list.toString());
		String type=anim_type.toUpperCase().trim();
		int time = anim_data.optInt("time");
		LogUtil.i(TAG, "time:" + time);
		int intervalTime = 0;
		LogUtil.i(TAG, "intervalTime:" + intervalTime);
		String rateMode = anim_data.optString("rateMode");
		LogUtil.i(TAG, "rateMode:" + rateMode);
		int repeatmode = anim_data.optInt("repeatmode");
		LogUtil.i(TAG, "repeatmode:" + repeatmode);
		int repeatcount = anim_data.optInt("repeatcount");
		LogUtil.i(TAG, "repeatcount:" + repeatcount);
		JSONArray valueArray = anim_data.optJSONArray("values");
		final float str,stp;
		final ArrayList<Integer> excutor_list_child =excutor_list;
		// A translation child must have exactly one value to move. Two values leave the distance
		// at 0, and optInt truncates a decimal.
		if(type.contains("TRANSLATION")){
			int start=0;
			if (valueArray != null && valueArray.length() > 0) {
				if (valueArray.length() == 1) {
					start = valueArray.optInt(0);
				} 
			}
			str=start;
			stp=0;
			LogUtil.i(TAG, "移动为: "+"str:" + str + "--" + "stp:" + stp);
		}else{
		// Other child types read two values. When only one is given, the end value stays 0.
		double start = 0;
		double stop = 0;
		if (valueArray != null && valueArray.length() > 0) {
				start = valueArray.optDouble(0);
				stop = valueArray.optDouble(1, stop);
				LogUtil.i(TAG, "动画的值:" + start + "-" + stop);
				LogUtil.i(TAG, "动画的值转float:" + (float) start + "-"
						+ (float) stop);
		}
		str=(float) start;
		stp=(float) stop;
		}
		
		ValueAnimator animator = null;
		final ArrayList<View> excutor_view_list = new ArrayList<View>();

		switch (type) {
		case TRANSLATIONX:

			// Uses the same scaling as classifyValueAnim. For example, a value of 320 on a
			// 1280-wide screen stays 320 pixels.
			animator = ValueAnimator
					.ofFloat(StaticParams.screen_width * str / 1280);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画平移X的值:" + value);
					for (View view : excutor_view_list) {
						view.setTranslationX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				

				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case TRANSLATIONY:

			animator = ValueAnimator
					.ofFloat(StaticParams.screen_width * str / 1280);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画平移Y的值:" + value);
					for (View view : excutor_view_list) {
						view.setTranslationY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case ALPHA:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画透明度的值:" + value);
					for (View view : excutor_view_list) {
						view.setAlpha(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case SCALEX:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画scaleX的值:" + value);
					for (View view : excutor_view_list) {
						view.setScaleX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case SCALEY:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画scaleY的值:" + value);
					for (View view : excutor_view_list) {
						view.setScaleY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}
			break;
		case ROTATION:
			animator = ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					LogUtil.i(TAG, "属性动画旋转的值:" + value);
					for (View view : excutor_view_list) {
						view.setRotation(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				

				@Override
				public void onAnimationStart(Animator animation) {
					for (int x = 0; x < excutor_list_child.size(); x++) {
						View excutorView = StaticParams.id_view
								.get(excutor_list_child.get(x));
						excutor_view_list.add(excutorView);
					}
					for (View view : excutor_view_list) {
						view.setClickable(false);
					}
				}

				
				@Override
				public void onAnimationEnd(Animator animation) {
					for (View view : excutor_view_list) {
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if (isStart) {
				animator.start();
			}

		
				
			break;
		}
		return animator;
	}

	/**
	 * Builds a tween Animation for a single view and starts it on that view when isStart is true.
	 * Returns null for SET and for unknown types.
	 */
	private static Animation classifyViewAnim(View view, String anim_type,
			JSONObject anim_data, boolean isStart) {

		String type = anim_type.toUpperCase().trim();
		boolean isKeep = false;
		String keep = anim_data.optString("isKeep");
		if (keep != null && !"".equals(keep)) {
			// Unlike isStart, isKeep matches only the exact lower-case true. When it is set,
			// setFillAfter keeps the view in the animation's end state.
			if (keep.equals("true")) {
				isKeep = true;
			} else {
				isKeep = false;
			}
		}
		LogUtil.i(TAG, "isKeep:" + isKeep);
		int time = anim_data.optInt("time");
		LogUtil.i(TAG, "time:" + time);
		int intervalTime = anim_data.optInt("intervalTime");
		LogUtil.i(TAG, "intervalTime:" + intervalTime);
		String rateMode = anim_data.optString("rateMode");
		LogUtil.i(TAG, "rateMode:" + rateMode);
		int repeatmode = anim_data.optInt("repeatmode");
		LogUtil.i(TAG, "repeatmode:" + repeatmode);
		int repeatcount = anim_data.optInt("repeatcount");
		LogUtil.i(TAG, "repeatcount:" + repeatcount);
		JSONArray valueArray = anim_data.optJSONArray("values");
		int start = 0;
		int stop = 0;
		float alpha_start = 0;
		float alpha_stop = 0;
		if (valueArray != null && valueArray.length() > 0) {
			if (valueArray.length() == 1) {
				// Tween values are read as integers for every type except the two-value ALPHA
				// case. optInt truncates a value like 0.5.
				start = valueArray.optInt(0);
			} else {
				// ALPHA keeps fractional start and end values in separate floats, so 0.3 and 0.8
				// survive as given.
				if (type.equalsIgnoreCase(ALPHA)) {
					alpha_start = (float) valueArray.optDouble(0);
					alpha_stop = (float) valueArray.optDouble(1);
				} else {
					start = valueArray.optInt(0);
					stop = valueArray.optInt(1);
				}
			}
			LogUtil.i(TAG, "动画的值:" + start + "-" + stop);
			LogUtil.i(TAG, "动画的值转float:" + (float) start + "-"
					+ (float) stop);

		}
		JSONArray setArray = anim_data.optJSONArray("animSet");
		if (setArray != null) {
			LogUtil.i(TAG, "animSet:" + setArray.toString());
		}
		Animation anim = null;

		switch (type) {
		case TRANSLATIONX:
			// RELATIVE_TO_SELF makes the values multiples of the view's own width. For example,
			// start 0 and stop 1 slide the view right by one full width. The Y offsets stay 0.
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start,
					Animation.RELATIVE_TO_SELF, stop,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0);
			anim.setDuration(time);
			// setStartOffset delays the tween by intervalTime milliseconds after it is started.
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回TransLationX对象");
			// The ViewFlipper check applies only to the two translations. The other types start on
			// any view when isStart is true.
			if (isStart && !ViewFlipper.class.isInstance(view)) {
				view.startAnimation(anim);
			}
			break;
		case TRANSLATIONY:
			// Works like TRANSLATIONX on the vertical axis, in multiples of the view's own height.
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, start,
					Animation.RELATIVE_TO_SELF, stop);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回TranslationY对象");
			if (isStart && !ViewFlipper.class.isInstance(view)) {
				view.startAnimation(anim);
			}
			break;
		case ALPHA:

			// Alpha runs from alpha_start to alpha_stop, where 0 is transparent and 1 is opaque.
			anim = new AlphaAnimation(alpha_start, alpha_stop);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回AlphaAnimation");
			if (isStart) {
				view.startAnimation(anim);
			}

			break;
		case SCALEX:
			// Scales the width from start to stop times its size while the height stays at 1,
			// pivoting on the view's centre. For example, [1, 2] doubles the width about the
			// middle.
			anim = new ScaleAnimation(start, stop, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回ScaleXAnimation");
			if (isStart) {
				view.startAnimation(anim);
			}
			break;
		case SCALEY:
			// Works like SCALEX on the height, with the width held at 1.
			anim = new ScaleAnimation(1, 1, start, stop,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回ScaleYAnimation");
			if (isStart) {
				view.startAnimation(anim);
			}
			break;
		case ROTATION:

			// Rotates from start to stop degrees about the view's centre.
			anim = new RotateAnimation(start, stop,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.i(TAG, "返回RotateAnimation对象");
			if (isStart) {
				view.startAnimation(anim);
			}
			break;
		case SET:
			break;

		default:

			break;
		}

		return anim;
	}
}
