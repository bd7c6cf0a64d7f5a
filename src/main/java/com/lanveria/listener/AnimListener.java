/*
 * Plays one animation step per click and cycles through steps read from tags on the constructor's
 * view: a list of view animations, or else a map of property animators keyed by step index. A
 * view-animation step i is applied to every view whose id is in the i-th executor list. The last
 * played index is stored as a tag on the clicked view, so the cycle continues across clicks and
 * across listeners sharing that view.
 */
package com.lanveria.listener;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.lanveria.TVGames.R;
import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执行动画事件，点击后开始执行动画
 *
 */
public class AnimListener extends BaseOnClickListener{
	
	private static final String TAG = "AnimListener";
	private View view;
	private ArrayList<Animation> list_ViewAnimation = null;
	private ArrayList<ArrayList<Integer>> list_ExcutorId = null;
	private HashMap<Integer,ArrayList<Animator>> map_ValueAnimator = null;
	// 默认为-1,表示还没有执行过动画
	private int animShowedIndex = -1;
	
	public AnimListener(View view){
		this.view = view;
		initAnimData();
		LogUtil.d(TAG, "初始化详情页动画的点击类");
	}
	
	
	
	/**
	 * View animations take precedence, and the animator map is read only when no animation list is
	 * tagged. Executor lists must be present whenever the animation list is.
	 */
	private void initAnimData(){
		
		if(view.getTag(StaticParams.TAG_VIEW_ANIMATION) != null){
			list_ViewAnimation = (ArrayList<Animation>) view.getTag(StaticParams.TAG_VIEW_ANIMATION);
		}else if(view.getTag(R.layout.dialog) != null){
			map_ValueAnimator = (HashMap<Integer, ArrayList<Animator>>) view.getTag(R.layout.dialog);
		}
		
		if(view.getTag(R.raw.opening_sound) != null){
			list_ExcutorId = (ArrayList<ArrayList<Integer>>) view
					.getTag(R.raw.opening_sound);
		}
	}
	
	@Override
	public void Click(View view) {
		LogUtil.d(TAG,"点击控件,准备执行动画");

		if(view.getTag(R.anim.dialog_exit_anim) != null){
			// The tagged index overrides the field, so the field's -1 applies only before the
			// first click on this view.
			this.animShowedIndex = (Integer) view.getTag(R.anim.dialog_exit_anim);
		}
		LogUtil.d(TAG,"animShowedIndex:"+animShowedIndex);
		
		int nextIndex = 0;
		if(this.list_ViewAnimation != null){// 动画不为空
			// The index wraps around: with 3 steps, -1 gives 0, 0 gives 1, and 2 gives 0 again.
			nextIndex = (animShowedIndex+1)%list_ViewAnimation.size();
			Animation anim = list_ViewAnimation.get(nextIndex);
			LogUtil.d(TAG,"VIEW动画不为空");
			ArrayList<Integer> excutor_list = list_ExcutorId.get(nextIndex);
			for (int id : excutor_list)
			{
				//根据执行者id 拿到 执行者view
				View excutorView = StaticParams.id_view.get(id);
				StaticParams.listAnimation.add(excutorView);
				excutorView.startAnimation(anim);
			}
		}else if(this.map_ValueAnimator != null){
			LogUtil.d(TAG,"property不为空");
			 nextIndex = (animShowedIndex+1)%map_ValueAnimator.size();
			// The lookup is by key, so the map must hold keys 0 to size-1.
			ArrayList<Animator> animators = map_ValueAnimator.get(nextIndex);
			LogUtil.d(TAG,"属性动画不为空:"+nextIndex);
			for(Animator anim:animators){
				StaticParams.listAnimator.add(anim);
				LogUtil.d(TAG,"长度为:"+StaticParams.listAnimator.size());
				anim.start();
			}
		}
		// When neither source is set, 0 is stored.
		view.setTag(R.anim.dialog_exit_anim, nextIndex);
	}
}
