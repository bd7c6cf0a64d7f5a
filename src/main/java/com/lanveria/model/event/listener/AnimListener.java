/*
 * Click listener that cycles through animation groups stored as tags on the view passed to the
 * constructor, playing the next group on each click. That view holds either a list of view
 * Animations, paired by index with lists of target view ids, or a map from index to property
 * Animators. The last played index is kept as a tag on the clicked view, so the cycle position
 * lives on the view rather than in this object.
 */
package com.lanveria.model.event.listener;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.lanveria.TVGames.R;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimListener extends BaseOnClickListener {
    private static final String TAG = "AnimListener";
    /**
     * Starts at -1 so that the first click plays index 0, unless the clicked view already carries
     * an index tag.
     */
    private int animShowedIndex;

    private ArrayList<Animation> list_ViewAnimation = null;

    private ArrayList<ArrayList<Integer>> list_ExcutorId = null;
    private HashMap<Integer, ArrayList<Animator>> map_ValueAnimator = null;
    private View view;
    public AnimListener(View view) {
        animShowedIndex = -1;
        this.view = view;
        initAnimData();
        LogUtil.i(TAG, "初始化详情页动画的点击类");
    }


    /**
     * The view-animation list takes priority, and the Animator map is read only when the list tag
     * is absent; executor ids are read whichever of the two was found.
     */
    private void initAnimData() {
        if (view.getTag(R.id.dialog_layout) != null) {
            list_ViewAnimation = (ArrayList<Animation>) view.getTag(R.id.dialog_layout);
        } else if (view.getTag(R.layout.dialog) != null) {
            map_ValueAnimator = (HashMap<Integer, ArrayList<Animator>>)view.getTag(R.layout.dialog);
        }
        if (view.getTag(R.raw.opening_sound) != null) {
            list_ExcutorId = (ArrayList<ArrayList<Integer>>) view.getTag(R.raw.opening_sound);
        }

    }

    @Override
    public void Click(View _view) {
        LogUtil.i(TAG, "点击控件,准备执行动画");
        if(_view.getTag(R.anim.dialog_exit_anim) != null){
            animShowedIndex = (Integer) _view.getTag(R.anim.dialog_exit_anim);
        }
        int animNextIndex = 0;
        LogUtil.i(TAG, "animShowedIndex:" + animShowedIndex);
        if (list_ViewAnimation != null) {
            // The index wraps around: with 3 animations and a last index of 2, (1 + 2) % 3 = 0
            // restarts the cycle.
            animNextIndex = (1 + animShowedIndex) % (list_ViewAnimation.size());
            Animation viewAnim = list_ViewAnimation.get(animNextIndex);
            LogUtil.i(TAG, "VIEW动画不为空");
            // list_ExcutorId needs an entry at every index of list_ViewAnimation. Each listed id
            // is looked up in StaticParams.id_view and recorded in listAnimation before its
            // animation starts.
            ArrayList<Integer> excutor_list = list_ExcutorId.get(animNextIndex);
            for (Integer excutor_Id :
                    excutor_list) {
                View excutorView = StaticParams.id_view.get(excutor_Id);
                StaticParams.listAnimation.add(excutorView);
                excutorView.startAnimation(viewAnim);
            }

        } else if (map_ValueAnimator != null) {
            LogUtil.i(TAG, "property不为空");
            animNextIndex = (1 + animShowedIndex) % (map_ValueAnimator.size());
            ArrayList<Animator> _animators = map_ValueAnimator.get(animNextIndex);
            LogUtil.i(TAG, "属性动画不为空:" + animNextIndex);
            for (Animator currentAnim :
                    _animators) {
                StaticParams.listAnimator.add(currentAnim);
                LogUtil.i(TAG, "长度为:" + StaticParams.listAnimator.size());
                currentAnim.start();
            }

        }
        // The index is stored even when neither animation source exists; in that case the tag
        // becomes 0.
        _view.setTag(R.anim.dialog_exit_anim, (Integer)animNextIndex);

    }
}
