/*
 * Turns a JSON array of animation entries into Android animations and attaches them to a view
 * through view tags. executer is the entry point. For a root view (parentAnimId 0) it only pushes
 * the first entry onto AnimManager; otherwise classifyViewAnim builds a tween Animation for
 * translations on a ViewFlipper, and classifyValueAnim builds a ValueAnimator or AnimatorSet for
 * everything else. Property animators have no target: when they start, they look up their executor
 * views by id in StaticParams.id_view, write each animated value into those views and keep them
 * unclickable until the end. SET entries build their children through setClassfy and order them
 * with sortSingle, sortTwo or sortThree according to how many animId groups they contain. Entries
 * flagged isStart start at once; the others are only stored in the view's tags.
 */
package com.lanveria.anim;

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
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用来处理动画详解数据，并且绑定动效效果
 *
 */
public class DetailAnim {

    /**
     * Switch labels for animType. Both classify methods and setClassfy upper-case and trim the
     * incoming type before matching, so "translationX" or " scaleY " in the JSON still reach
     * TRANSLATIONX or SCALEY. Any other text falls to the default branch and produces no
     * animation.
     */
    private static final String TRANSLATIONX = "TRANSLATIONX";
    private static final String TRANSLATIONY = "TRANSLATIONY";
    private static final String ROTATION = "ROTATION";
    private static final String SET = "SET";
    private static final String ALPHA = "ALPHA";
    private static final String SCALEX = "SCALEX";
    private static final String SCALEY = "SCALEY";

    /**
     * 该方法用来解析动画数据并将生成的动画绑定到控件上
     *
     * @param array_animData 动画数据的Array
     * @param view           需要进行绑定的动画控件
     * @param parentAnimId   该控件的父类的animId，用来判断是否为基础控件
     */
    public static void executer(JSONArray array_animData, View view, int parentAnimId) {
        //存储该控件相关的viewAnimation
        List<Animation> list_ViewAnimation = new ArrayList<>();
        list_ViewAnimation.clear();
        //存储与该控件相关的其他控件的ID
        List<ArrayList<Integer>> list_ExcutorId = new ArrayList<>();
        //创建对象放该控件的动画对象
        HashMap<Integer, ArrayList<Animator>> map_ValueAnimator = new HashMap<>();

        // A parentAnimId of 0 marks the root. Nothing is parsed or bound: only the first array
        // element is pushed onto the AnimManager stack, and the method returns before any tag is
        // set on the view.
        if (parentAnimId == 0) {//当动画id为0的时候，那么该类为根控件
            LogUtil.d("储存根控件的动画数据");
            AnimManager.getInstance().push((JSONObject) array_animData.opt(0));
            LogUtil.d("得到的动画管理栈的大小" + AnimManager.getInstance().length());
            return;
        } else {//解析数据开始
            //循环解析Array数组
            for (int i = 0; i < array_animData.length(); i++) {
                // Each element must be a JSON object, because the cast throws ClassCastException
                // otherwise, and the JSONException handler below does not catch that. Entries are
                // parsed one at a time, so a JSONException inside one entry skips only that entry.
                JSONObject obj_animData = (JSONObject) array_animData.opt(i);
                //解析出每个animData
                try {
                    // animType, isStart, animId, animData and animExcutorId are all read with get
                    // methods, so a missing key throws JSONException. In that case no animator is
                    // created and no executor list is recorded for the entry.
                    String animType = obj_animData.getString("animType");
                    boolean isStart = false;
                    // isStart counts as true only when its text equals "true", ignoring case. Any
                    // other text, such as "1" or "yes", leaves it false.
                    String temp = obj_animData.getString("isStart");
                    if (temp != null && !"".equals(temp)) {
                        if (temp.equalsIgnoreCase("true")) {
                            isStart = true;
                        } else {
                            isStart = false;
                        }
                    }
                    /**
                     * 加入存储AnimData给View
                     */
                    if (isStart) {
                        // The tag under R.anim.dialog_exit_anim holds the index of the starting
                        // entry within array_animData. When several entries are flagged, each
                        // overwrites it, so the last one wins: flags on entries 0 and 2 leave 2. A
                        // SET child flagged isStart is processed afterwards and writes its own
                        // index within animSet under the same key. R ids serve here only as tag
                        // keys, as setTag(int, Object) requires an application resource id.
                        view.setTag(R.anim.dialog_exit_anim, i);
                    }
                    int animId = obj_animData.getInt("animId");
                    // animData carries the timing and values that the classify methods read with
                    // opt calls, so missing fields inside it default rather than fail.
                    JSONObject animData = obj_animData.getJSONObject("animData");
                    JSONArray excutorId_Array = obj_animData.getJSONArray("animExcutorId");

                    LogUtil.d("excutor_id_array" + excutorId_Array.toString());
                    //判断是否含有多个Excutor
                    ArrayList<Integer> id_list = new ArrayList<>();
                    for (int x = 0; x < excutorId_Array.length(); x++) {
                        // Each executor id must be a JSON integer in int range. The cast unboxes
                        // the element, so a string, a fractional number or a very large number
                        // throws ClassCastException, which the catch below does not handle.
                        int y = (int) excutorId_Array.opt(x);
                        id_list.add(y);
                    }

                    //本地使用的生成Animator（Value/View/No）
                    Animator valueAnimator = null;
                    Animation animation = null;
                    // Only translations on a ViewFlipper take the tween path; every other
                    // combination, including translations on ordinary views, becomes a property
                    // animator. This test uses equalsIgnoreCase without trimming, so "
                    // translationX" goes to classifyValueAnim, which trims it and still builds a
                    // translation.
                    if (animType.equalsIgnoreCase("translationX") ||
                            animType.equalsIgnoreCase("translationY")) {//如果该动画是平移动画
                        if (ViewFlipper.class.isInstance(view)) {//如果该动画的控件是ViewFlipper
                            // A ViewFlipper translation is collected but never started here, even
                            // with isStart set, because classifyViewAnim skips startAnimation for
                            // ViewFlipper translations. The Animation is only stored in the tag
                            // list.
                            animation = classifyViewAnim(view, animType, animData, isStart);
                            list_ViewAnimation.add(animation);
                        } else {
                            valueAnimator = classifyValueAnim(view, animType, animData, isStart, id_list);
                        }
                    } else {
                        valueAnimator = classifyValueAnim(view, animType, animData, isStart, id_list);
                    }

                    // classifyValueAnim returns null for an unrecognised type. Such an entry adds
                    // nothing to the map but still contributes its executor list below.
                    if (valueAnimator != null) {
                        LogUtil.d("存储动画对象");
                        //将生成的ValueAnimator添加到数组中
                        if (!map_ValueAnimator.containsKey(animId)) {
                            LogUtil.d("不包含");
                            ArrayList<Animator> list_ValueAnimator = new ArrayList<>();
                            list_ValueAnimator.add(valueAnimator);
                            map_ValueAnimator.put(animId, list_ValueAnimator);
                        } else {
                            LogUtil.d("包含");
                            ArrayList<Animator> list_ValueAnimator = map_ValueAnimator.get(animId);
                            list_ValueAnimator.add(valueAnimator);
                            map_ValueAnimator.put(animId, list_ValueAnimator);
                        }
                    }

                    //将相关ID加入数组中
                    list_ExcutorId.add(id_list);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("parse the Animator error:" + e.toString());
                }
            }
            //将动画绑定到View中，保存相关ExcutorID
            /**
             * 存储View的ExcutorID
             */
            view.setTag(R.raw.opening_sound, list_ExcutorId);
            /**
             * 添加判断防止Animation数组中存储空内容（Animator的HashMap不需要改变，因为HashMap的size就限定了是否为空）
             */
            if (list_ViewAnimation.size() > 0 && list_ViewAnimation.size() != 0) {
                // Both collections are attached only when non-empty. A view whose entries all
                // failed or produced nothing keeps whatever it already had under these two keys.
                view.setTag(StaticParams.TAG_VIEW_ANIMATION, list_ViewAnimation);
                LogUtil.d("view绑定tween动画,动画输出个数:" + list_ViewAnimation.size() + "--" + list_ViewAnimation.toString());
            }
            if (map_ValueAnimator != null && map_ValueAnimator.size() > 0) {
                // The animId map goes under R.layout.dialog. Among these animators, only those
                // built from isStart entries have been started, inside classifyValueAnim; the rest
                // sit unstarted in the map.
                view.setTag(R.layout.dialog, map_ValueAnimator);
                LogUtil.d("view绑定value动画,动画输出个数:" + map_ValueAnimator.size() + "--" + map_ValueAnimator.toString());
            }
        }
    }

    /**
     * 该方法用来判断动画的种类
     *
     * @param view        控件
     * @param animType    动画类别
     * @param animData    动画数据
     * @param is_start    是否是起始动画
     * @return 返回用于操作的对象
     */
    private static Animation classifyViewAnim(View view, String animType, JSONObject animData, boolean is_start) {
        // Stays null only for SET or an unknown type. The translation types that executer sends
        // here always get an object.
        Animation animation = null;

        // executer routes only TRANSLATIONX and TRANSLATIONY here, but the other cases are built
        // the same way from the same fields.
        String type = animType.toUpperCase().trim();
        // isKeep is compared case-sensitively, unlike isStart in executer. Only the exact text
        // "true" makes setFillAfter hold the end state; "True" leaves it false.
        String keep = animData.optString("isKeep");
        boolean isKeep = false;
        if (keep != null && !"".equals(keep)) {
            if (keep.equals("true")) {
                isKeep = true;
            } else {
                isKeep = false;
            }
        }
        LogUtil.d("isKeep:" + isKeep);
        // Missing numeric keys read as 0 through optInt. A missing time gives a zero-length
        // animation, and a missing intervalTime starts without an offset.
        int time = animData.optInt("time");
        LogUtil.d("time:" + time);
        int intervalTime = animData.optInt("intervalTime");
        LogUtil.d("intervalTime:" + intervalTime);
        String rateMode = animData.optString("rateMode");
        LogUtil.d("rateMode:" + rateMode);
        // repeatmode is passed straight to setRepeatMode, so the JSON must carry the value of
        // Animation.RESTART or Animation.REVERSE. repeatcount goes to setRepeatCount, where
        // Animation.INFINITE (-1) repeats forever.
        int repeatmode = animData.optInt("repeatmode");
        LogUtil.d("repeatmode:" + repeatmode);
        int repeatcount = animData.optInt("repeatcount");
        LogUtil.d("repeatcount:" + repeatcount);


        // With no "values" array, optJSONArray returns null and every start and end value below
        // stays 0.
        JSONArray valueArray = animData.optJSONArray("values");
        int str = 0, stp = 0;
        float alpha_str = 0, alpha_stp = 0;

        // A missing "values" array leaves every value 0.
        if (valueArray != null && valueArray.length() > 0) {
            if (valueArray.length() == 1) {
                // optInt truncates a fractional number such as 0.5. With a single value only str
                // is set and stp stays 0.
                str = valueArray.optInt(0);
            } else {
                // Only ALPHA keeps fractional values, since opacity lies between 0 and 1: [1, 0.3]
                // fades from opaque to 0.3. A single-value ALPHA array goes through the branch
                // above and sets str instead, so both alpha values stay 0.
                if (type.equalsIgnoreCase("ALPHA")) {//如果为ALPHA类型
                    alpha_str = (float) valueArray.optDouble(0);
                    alpha_stp = (float) valueArray.optDouble(1);
                } else {
                    // Other types truncate both values to int, so [0.5, 2] becomes 0 and 2.
                    str = valueArray.optInt(0);
                    stp = valueArray.optInt(1);
                }
            }
            LogUtil.d("动画的值:" + str + "-" + stp);
            LogUtil.d("动画的值转float:" + (float) str + "-" + (float) stp);
        }


        // animSet is only logged here; this method builds no set.
        JSONArray setArray = animData.optJSONArray("animSet");
        if (setArray != null)
            LogUtil.d("animSet:" + setArray.toString());

        //开始构建动画对象
        switch (type) {
            case ROTATION:
                // Turns from str to stp degrees about the view's centre (0.5 of its own width and
                // height). For example, [0, 360] makes one full turn.
                animation = new RotateAnimation(str, stp, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回RotateAnimation对象");
                if (is_start) {
                    view.startAnimation(animation);
                }
                break;
            case TRANSLATIONX:
                // With RELATIVE_TO_SELF the values are multiples of the view's own width, not
                // pixels. [0, 1] slides the view right by exactly its width, [-1, 0] brings it in
                // from one width to the left, and Y stays 0.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, str,
                        Animation.RELATIVE_TO_SELF, stp,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回TransLationX对象");
                if (is_start) {
                    // A ViewFlipper is never started here; the Animation only goes back to
                    // executer to be stored.
                    if (!ViewFlipper.class.isInstance(view)) {
                        view.startAnimation(animation);
                    }
                }
                break;
            case TRANSLATIONY:
                // Same as X but on the vertical axis, in multiples of the view's own height; X
                // stays 0.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, str,
                        Animation.RELATIVE_TO_SELF, stp);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回TranslationY对象");
                if (is_start) {
                    if (!ViewFlipper.class.isInstance(view)) {
                        view.startAnimation(animation);
                    }

                }
                break;
            case SET:

                break;
            case ALPHA:
                // Uses the float pair filled by the ALPHA branch above, not str and stp.
                animation = new AlphaAnimation(alpha_str, alpha_stp);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回AlphaAnimation");
                if (is_start) {
                    view.startAnimation(animation);
                }
                break;
            case SCALEX:
                // Scales horizontally about the centre from str to stp, with Y fixed at 1. Because
                // the values went through optInt, [1, 2] doubles the width, but 1.5 becomes 1.
                animation = new ScaleAnimation((float) str, (float) stp, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回ScaleXAnimation");
                if (is_start) {
                    view.startAnimation(animation);
                }
                break;
            case SCALEY:
                // Vertical counterpart of SCALEX: X stays 1 and Y runs from str to stp about the
                // centre.
                animation = new ScaleAnimation(1.0f, 1.0f, (float) str, (float) stp, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(time);
                animation.setStartOffset(intervalTime);
                animation.setRepeatCount(repeatcount);
                animation.setRepeatMode(repeatmode);
                animation.setFillAfter(isKeep);
                LogUtil.d("返回ScaleYAnimation");
                if (is_start) {
                    view.startAnimation(animation);
                }
                break;
            default:
                break;
        }
        return animation;
    }

    /**
     * 该方法用来判断动画的种类
     *
     * @param view          控件
     * @param animType      动画类别
     * @param animData      动画数据
     * @param is_start      是否是起始动画
     * @param excutor_list  动画的执行器ID
     * @return 返回用于操作的对象
     */
    private static Animator classifyValueAnim(View view, String animType, JSONObject animData, boolean is_start, final ArrayList<Integer> excutor_list) {

        LogUtil.d("ExcutorId为:" + excutor_list.toString());
        // Holds the result for every type except SET, which uses set instead; isSet decides which
        // one is returned.
        ValueAnimator animator = null;
        AnimatorSet set = null;
        boolean isSet = false;
        String type = animType.toUpperCase().trim();

        // Defaults come from optInt, as in classifyViewAnim. The single-animator cases apply all
        // four settings, while SET uses only time and intervalTime.
        int time = animData.optInt("time");
        LogUtil.d("time:" + time);
        int intervalTime = animData.optInt("intervalTime");
        LogUtil.d("intervalTime:" + intervalTime);
        String rateMode = animData.optString("rateMode");
        LogUtil.d("rateMode:" + rateMode);
        int repeatmode = animData.optInt("repeatmode");
        LogUtil.d("repeatmode:" + repeatmode);
        int repeatcount = animData.optInt("repeatcount");
        LogUtil.d("repeatcount:" + repeatcount);


        JSONArray valueArray = animData.optJSONArray("values");
        LogUtil.d("valueArray:" + valueArray);
        double str = 0, stp = 0;

        if (valueArray != null && valueArray.length() > 0) {
            // Values are read as doubles here, so fractions survive for every type. A single value
            // sets only str and leaves stp at 0, so a ROTATION with [90] runs from 90 back to 0.
            if (valueArray.length() == 1) {
                str = valueArray.optDouble(0);
            } else {
                str = valueArray.optDouble(0);
                stp = valueArray.optDouble(1);
                LogUtil.d("动画的值:" + str + "-" + stp);
                LogUtil.d("动画的值转float:" + (float) str + "-" + (float) stp);
            }
        }

        // Read for every type, but only the SET case uses it.
        JSONArray setArray = animData.optJSONArray("animSet");
        if (setArray != null)
            LogUtil.d("animSet:" + setArray.toString());

        LogUtil.d("str:" + (float) str + "--stp:" + (float) stp);

        //开始构建动画对象
        //附带回调内容，新增数组用于存储执行动画的控件

        switch (type) {
            // The ValueAnimator has no target object, so the value reaches views only through the
            // update listener, which calls setRotation on every executor view each frame.
            case ROTATION:
                final float f_rotation_str = (float) str;
                final float f_rotation_stp = (float) stp;
                // Filled in onAnimationStart rather than now, so executor views are looked up when
                // the animator starts, and a view registered in StaticParams.id_view after
                // executer ran is still found. The view passed to this method is not animated
                // unless its own id is in excutor_list.
                final ArrayList<View> excutor_view_list_rotation = new ArrayList<>();
                animator = ValueAnimator.ofFloat(f_rotation_str, f_rotation_stp);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画旋转的值:" + value);
                        // Every resolved executor gets the same value each frame, so several
                        // executors turn in lockstep.
                        for (View relative_view : excutor_view_list_rotation) {
                            relative_view.setRotation(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Ids are resolved in list order, and the views are marked unclickable
                        // while the animation runs.
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_rotation.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_rotation) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_rotation) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                // repeatmode must hold the value of ValueAnimator.RESTART or
                // ValueAnimator.REVERSE, and a repeatcount of ValueAnimator.INFINITE (-1) repeats
                // forever.
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                // Only flagged entries start now. The others are returned unstarted and end up in
                // the animId map stored on the view.
                if (is_start) {
                    animator.start();
                }
                break;
            case TRANSLATIONX:
                // Only the first value is used, scaled by screen_width / 1280. For example, values
                // [100] on a 1920-pixel-wide screen give 100 × 1920 / 1280 = 150 pixels; stp is
                // ignored.
                final float f_translateX = (float) str * StaticParams.screen_width / 1280;
                final ArrayList<View> excutor_view_list_translationx = new ArrayList<>();
                // Given a single value, ofFloat treats it as the end value, so the translation
                // runs up to the scaled offset.
                animator = ValueAnimator.ofFloat(f_translateX);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画平移X的值:" + value);
                        for (View relative_view : excutor_view_list_translationx) {
                            // Translation is written to each executor view directly, so it
                            // replaces any translationX the view had, rather than adding to it.
                            relative_view.setTranslationX(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_translationx.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_translationx) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_translationx) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                if (is_start) {
                    animator.start();
                }
                break;
            case TRANSLATIONY:
                // Vertical version with 720 as the base: values [100] on a 1080-pixel-tall screen
                // give 100 × 1080 / 720 = 150 pixels.
                final float f_translateY = (float) str * StaticParams.screen_height / 720;
                final ArrayList<View> excutor_view_list_translationy = new ArrayList<>();
                animator = ValueAnimator.ofFloat(f_translateY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画平移Y的值:" + value);
                        for (View relative_view : excutor_view_list_translationy) {
                            relative_view.setTranslationY(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        LogUtil.d("id_view:" + StaticParams.id_view.toString());
                        for (int x = 0; x < excutor_list.size(); x++) {
                            LogUtil.d("要拿到:" + excutor_list.get(x));
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_translationy.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_translationy) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_translationy) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                if (is_start) {
                    animator.start();
                }
                break;
            // For SET, isSet makes the final return yield the AnimatorSet; animator stays null in
            // this case.
            case SET:
                isSet = true;
                final HashMap<Integer, ArrayList<Animator>> child_Map_ValueAnimator = new HashMap<>();
                set = new AnimatorSet();
                // The set's duration and start delay come from the SET entry. setClassfy gives
                // every child a start delay of 0, so intervalTime here is the only offset for the
                // whole group.
                set.setDuration(time);
                set.setStartDelay(intervalTime);
                // Without an animSet array the set stays empty; it is still returned and, with
                // is_start, started.
                if (setArray != null) {
                    for (int i = 0; i < setArray.length(); i++) {
                        // optJSONObject returns null for a non-object element, and getInt on null
                        // then throws NullPointerException, which this catch does not handle.
                        JSONObject setchild_obj_animData = setArray.optJSONObject(i);
                        //解析出每个animData
                        try {
                            // Children are parsed like top-level entries. A JSONException skips
                            // only that child, and it is printed rather than logged through
                            // LogUtil.
                            int setChild_AnimId = setchild_obj_animData.getInt("animId");
                            String setChile_Type = setchild_obj_animData.getString("animType");
                            boolean setChild_IsStart = false;
                            String temp = setchild_obj_animData.getString("isStart");
                            if (temp != null && !"".equals(temp)) {
                                if (temp.equalsIgnoreCase("true")) {
                                    // A child's isStart only decides whether that child starts
                                    // by itself.
                                    setChild_IsStart = true;
                                } else {
                                    setChild_IsStart = false;
                                }
                            }
                            if (setChild_IsStart) {
                                view.setTag(R.anim.dialog_exit_anim, i);
                            }
                            JSONObject setChild_AnimData = setchild_obj_animData.getJSONObject("animData");
                            JSONArray excutorId_Array = setchild_obj_animData.getJSONArray("animExcutorId");
                            LogUtil.d("excutor_id_array" + excutorId_Array.toString());
                            //判断是否含有多个Excutor
                            ArrayList<Integer> setChild_Id_List = new ArrayList<>();
                            for (int x = 0; x < excutorId_Array.length(); x++) {
                                // Same int cast as in executer: every child executor id must be a
                                // JSON integer in int range.
                                int y = (int) excutorId_Array.opt(x);
                                setChild_Id_List.add(y);
                            }
                            //本地使用的生成Animator（Value/View/No）
                            ValueAnimator valueAnimator = setClassfy(setChile_Type, setChild_AnimData, setChild_IsStart, setChild_Id_List);
                            if (valueAnimator != null) {
                                //将生成的ValueAnimator添加到数组中
                                if (!child_Map_ValueAnimator.containsKey(setChild_AnimId)) {
                                    ArrayList<Animator> list_ValueAnimator = new ArrayList<>();
                                    list_ValueAnimator.add(valueAnimator);
                                    child_Map_ValueAnimator.put(setChild_AnimId, list_ValueAnimator);
                                } else {
                                    ArrayList<Animator> list_ValueAnimator = child_Map_ValueAnimator.get(setChild_AnimId);
                                    list_ValueAnimator.add(valueAnimator);
                                    child_Map_ValueAnimator.put(setChild_AnimId, list_ValueAnimator);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //判断set类型，然后播放
                    switch (child_Map_ValueAnimator.size()) {
                        case 1:
                            set = sortSingle(set, child_Map_ValueAnimator);
                            break;
                        case 2:
                            set = sortTwo(set, child_Map_ValueAnimator);
                            break;
                        case 3:
                            set = sortThree(set, child_Map_ValueAnimator);
                            break;
                        default:
                            break;
                    }
                }
                // Starting the set runs the ordered children. A child flagged isStart has already
                // been started on its own inside setClassfy.
                if (is_start) {
                    set.start();
                }
                break;
            case ALPHA:
                // The two values are used directly as opacity, so [0, 1] fades the executors in. A
                // single value [1] runs from 1 down to 0, because stp stays 0.
                final float str_alpha = (float) str;
                final float stp_lapha = (float) stp;
                final ArrayList<View> excutor_view_list_alpha = new ArrayList<>();
                animator = ValueAnimator.ofFloat(str_alpha, stp_lapha);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画透明度的值:" + value);
                        for (View relative_view : excutor_view_list_alpha) {
                            relative_view.setAlpha(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_alpha.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_alpha) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_alpha) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                if (is_start) {
                    animator.start();
                }
                break;
            case SCALEX:
                final float str_scalex = (float) str;
                final float stp_scalex = (float) stp;
                final ArrayList<View> excutor_view_list_scalex = new ArrayList<>();
                // Scale factors act about each executor's pivot, which defaults to its centre, so
                // [1, 1.2] enlarges it by a fifth around the middle.
                animator = ValueAnimator.ofFloat(str_scalex, stp_scalex);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画透明度的值:" + value);
                        for (View relative_view : excutor_view_list_scalex) {
                            relative_view.setScaleX(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_scalex.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_scalex) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_scalex) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                if (is_start) {
                    animator.start();
                }
                break;
            case SCALEY:
                final float str_scaley = (float) str;
                final float stp_scaley = (float) stp;
                final ArrayList<View> excutor_view_list_scaley = new ArrayList<>();
                // Vertical counterpart of SCALEX, writing setScaleY on every executor each frame.
                animator = ValueAnimator.ofFloat(str_scaley, stp_scaley);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画透明度的值:" + value);
                        for (View relative_view : excutor_view_list_scaley) {
                            relative_view.setScaleY(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_scaley.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_scaley) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_scaley) {
                            excutor_view.setClickable(true);
                        }
                    }
                });
                animator.setDuration(time);
                animator.setRepeatMode(repeatmode);
                animator.setRepeatCount(repeatcount);
                animator.setStartDelay(intervalTime);
                if (is_start) {
                    animator.start();
                }
                break;
            default:
                break;
        }
        // SET yields the AnimatorSet; every other type yields the ValueAnimator, which is null
        // when no case matched.
        return isSet ? set : animator;
    }

    /**
     * 对数组内有三个元素的资源进行动画时间排序
     *
     * @param s                       AnimatorSet
     * @param child_map_valueAnimator 存储有三个组件的HashMap
     * @return 排好顺序的AnimatorSet
     */
    private static AnimatorSet sortThree(AnimatorSet s, HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
        // Groups are read by the fixed keys 0, 1 and 2, so the child animIds set the order: group
        // 0 plays first, then group 1, then group 2. Each key must be present, since a missing one
        // gives null and size() then throws.
        ArrayList<Animator> listA = child_map_valueAnimator.get(0);
        ArrayList<Animator> listB = child_map_valueAnimator.get(1);
        ArrayList<Animator> listC = child_map_valueAnimator.get(2);
        Animator firstAnim = null;
        Animator priviewAnim = null;
        // A one-member group is only registered with play, so that later groups can chain after
        // it.
        if (listA.size() == 1) {//如果第一个组件只含有一个，直接播放
            firstAnim = listA.get(0);
            s.play(firstAnim);
            firstAnim = listA.get(0);
        } else {//如果第一个组件中有多个，一起播
            // play(a).with(b) ties b's start to a's. Chaining each member to the one before it
            // makes the whole group start together: [a, b, c] registers a with b and b with c.
            for (int i = 0; i < listA.size(); i++) {
                if (i != 0)
                    s.play(listA.get(i - 1)).with(listA.get(i));
            }
            // The last member of group 0 becomes the anchor that group 1 waits for.
            firstAnim = listA.get(listA.size() - 1);
        }

        if (listB.size() == 1) {//如果第二个组件只含有一个，在第一个组件之后播放
            s.play(listB.get(0)).after(firstAnim);
            priviewAnim = listB.get(0);
        } else {//如果第二个组件含有多个，且全部一起播放，在第一个组件的最后一个之后
            for (int i = 0; i < listB.size(); i++) {
                // Only the first member of a group gets the after link; the rest follow it through
                // with. For example, {0: [a], 1: [b, c], 2: [d]} gives play(a), play(b).after(a),
                // play(b).with(c) and play(d).after(c).
                if (i == 0)
                    s.play(listB.get(i)).after(firstAnim);
                else
                    s.play(listB.get(i - 1)).with(listB.get(i));
            }
            // Group 2 waits for this last member of group 1, just as group 1 waited for the last
            // member of group 0.
            priviewAnim = listB.get(listB.size() - 1);
        }

        if (listC.size() == 1) {//如果第三个组件只含有一个，在第二个组件的最后一个之后播放
            s.play(listC.get(0)).after(priviewAnim);
        } else {
            for (int i = 0; i < listC.size(); i++) {
                if (i == 0)
                    s.play(listC.get(i)).after(priviewAnim);
                else
                    s.play(listC.get(i - 1)).with(listC.get(i));
            }
        }
        return s;
    }

    /**
     * 对数组内有两个元素的资源进行动画时间排序
     *
     * @param s                       AnimatorSet
     * @param child_map_valueAnimator 存储有两个组件的HashMap
     * @return 排好顺序的AnimatorSet
     */
    private static AnimatorSet sortTwo(AnimatorSet s, HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
        // Same scheme as sortThree with two groups: group 0 starts together, then group 1 starts
        // together after the last member of group 0. Keys 0 and 1 must both be present.
        ArrayList<Animator> listA = child_map_valueAnimator.get(0);
        ArrayList<Animator> listB = child_map_valueAnimator.get(1);
        Animator firstAnim = null;
        if (listA.size() == 1) {//如果第一个组件只含有一个，直接播放
            firstAnim = listA.get(0);
            s.play(firstAnim);
            firstAnim = listA.get(0);
        } else {//如果第一个组件中有多个，一起播
            for (int i = 0; i < listA.size(); i++) {
                if (i != 0) {
                    s.play(listA.get(i - 1)).with(listA.get(i));
                }
            }
            firstAnim = listA.get(listA.size() - 1);
        }

        if (listB.size() == 1) {//如果第二个组件只含有一个，在第一个组件之后播放
            // With a single member, group 1 just waits on the anchor of group 0: {0: [a, b], 1:
            // [c]} gives a with b, then c after b.
            s.play(listB.get(0)).after(firstAnim);
        } else {//如果第二个组件含有多个，且全部一起播放，在第一个组件的最后一个之后
            for (int i = 0; i < listB.size(); i++) {
                if (i == 0)
                    s.play(listB.get(i)).after(firstAnim);
                else {
                    s.play(listB.get(i - 1)).with(listB.get(i));
                }
            }
        }
        return s;

    }

    /**
     * 对数组内有一个元素的资源进行动画时间排序
     *
     * @param s                       AnimatorSet
     * @param child_map_valueAnimator 存储有一个组件的HashMap
     * @return 排好顺序的AnimatorSet
     */
    private static AnimatorSet sortSingle(AnimatorSet s, HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator) {
        // All members of the only group start together, and the group must be stored under key 0.
        ArrayList<Animator> listA = child_map_valueAnimator.get(0);
        if (listA.size() == 1)//如果其中只有一个动画
        {
            s.play(listA.get(0));
        } else//如果其中有多个动画
        {
            // These placeholders are replaced before use. In this branch the list has at least two
            // entries, so both are assigned from it at i == 0 and i == 1.
            Animator frontAnim = new ValueAnimator();
            Animator backAnim = new ValueAnimator();
            for (int i = 0; i < listA.size(); i++) {
                if (i == 0)
                    frontAnim = listA.get(0);
                else if (i == 1) {
                    backAnim = listA.get(i);
                    // Each later member is tied to the second one, which is already tied to the
                    // first, so [a, b, c, d] gives a with b, b with c and b with d, and all four
                    // start at once.
                    s.play(frontAnim).with(listA.get(i));
                } else {
                    s.play(backAnim).with(listA.get(i));
                }
            }
        }
        return s;
    }

    /**
     * 该方法是用来判定set里子动画的类型，然后生成对应的ValueAnimator
     *
     * @param animType     动画类别
     * @param animData     动画数据
     * @param isStart      是否立即播放
     * @param excutor_list 动画的执行器ID
     * @return 生成的ValueAnimator，类型未知时为null
     */
    private static ValueAnimator setClassfy(String animType, JSONObject animData, boolean isStart, ArrayList<Integer> excutor_list) {
        //解析动画数据
        LogUtil.d("ExcutorId为:" + excutor_list.toString());
        // Builds one child ValueAnimator for a SET, mirroring the single-animator cases of
        // classifyValueAnim. There is no SET case here, so a nested set returns null and the
        // caller drops it.
        String type = animType.toUpperCase().trim();

        int time = animData.optInt("time");
        LogUtil.d("time:" + time);
        // Children get no start delay, and any intervalTime in a child's data is ignored. Their
        // timing inside the set comes only from the ordering helpers and the set's own delay.
        int intervalTime = 0;
        LogUtil.d("intervalTime:" + intervalTime);
        String rateMode = animData.optString("rateMode");
        LogUtil.d("rateMode:" + rateMode);
        int repeatmode = animData.optInt("repeatmode");
        LogUtil.d("repeatmode:" + repeatmode);
        int repeatcount = animData.optInt("repeatcount");
        LogUtil.d("repeatcount:" + repeatcount);

        float f_str = 0, f_stp = 0;
        //如果播放的动画是平移动画，那么只读取一个整数值，之后进行宽高换算
        if (type.contains("TRANSLATION")) {
            JSONArray valueArray = animData.optJSONArray("values");
            int i_str = 0, i_stp = 0;
            if (valueArray != null && valueArray.length() > 0) {
                // Only a one-element values array sets the offset; two or more values leave i_str
                // at 0. optInt truncates fractions, so [12.7] gives 12.
                if (valueArray.length() == 1)
                    i_str = valueArray.optInt(0);
            }
            f_str = (float) i_str;
            f_stp = 0;
            LogUtil.d("移动为: str:" + f_str + "--stp:" + f_stp);
        } else {
            JSONArray valueArray = animData.optJSONArray("values");
            double str = 0, stp = 0;

            if (valueArray != null && valueArray.length() > 0) {
                // Non-translation children read two values. With only one value, the end value
                // stays 0.
                str = valueArray.optDouble(0);
                stp = valueArray.optDouble(1, stp);
                LogUtil.d("动画的值:" + str + "-" + stp);
                LogUtil.d("动画的值转float:" + (float) str + "-" + (float) stp);
            }
            f_str = (float) str;
            f_stp = (float) stp;
        }

        // Stays null for a type that matches no case, and the SET case in classifyValueAnim then
        // leaves that child out.
        ValueAnimator animator = null;
        //开始构建动画对象
        //附带回调内容，新增数组用于存储执行动画的控件
        switch (type) {
            case ROTATION:
                final float f_rotation_str = f_str;
                final float f_rotation_stp = f_stp;
                final ArrayList<View> excutor_view_list_rotation = new ArrayList<>();
                animator = ValueAnimator.ofFloat(f_rotation_str, f_rotation_stp);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画旋转的值:" + value);
                        for (View relative_view : excutor_view_list_rotation) {
                            relative_view.setRotation(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resolved when this child actually starts inside the set, so a child in a
                        // later group looks up its views only when its turn comes.
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_rotation.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_rotation) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_rotation) {
                            excutor_view.setClickable(true);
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
            case TRANSLATIONX:
                // Scaled as in classifyValueAnim: values [64] on a 1920-pixel-wide screen give 64
                // × 1920 / 1280 = 96 pixels.
                final float f_translateX = f_str * StaticParams.screen_width / 1280;
                final ArrayList<View> excutor_view_list_translationx = new ArrayList<>();
                animator = ValueAnimator.ofFloat(f_translateX);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画平移X的值:" + value);
                        for (View relative_view : excutor_view_list_translationx) {
                            relative_view.setTranslationX(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_translationx.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_translationx) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_translationx) {
                            excutor_view.setClickable(true);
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
                // Vertical scaling against 720: values [36] on a 1080-pixel-tall screen give 36 ×
                // 1080 / 720 = 54 pixels.
                final float f_translateY = f_str * StaticParams.screen_height / 720;
                final ArrayList<View> excutor_view_list_translationy = new ArrayList<>();
                animator = ValueAnimator.ofFloat(f_translateY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画平移Y的值:" + value);
                        for (View relative_view : excutor_view_list_translationy) {
                            relative_view.setTranslationY(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_translationy.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_translationy) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_translationy) {
                            excutor_view.setClickable(true);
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
                final float str_alpha = f_str;
                final float stp_lapha = f_stp;
                final ArrayList<View> excutor_view_list_alpha = new ArrayList<>();
                // Opacity runs from the first value to the second, or down to 0 when only one
                // value was given.
                animator = ValueAnimator.ofFloat(str_alpha, stp_lapha);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画透明度的值:" + value);
                        for (View relative_view : excutor_view_list_alpha) {
                            relative_view.setAlpha(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_alpha.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_alpha) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_alpha) {
                            excutor_view.setClickable(true);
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
                final float str_scalex = f_str;
                final float stp_scalex = f_stp;
                final ArrayList<View> excutor_view_list_scalex = new ArrayList<>();
                // Horizontal scale about each executor's pivot, with the two values used as
                // factors, for example [0.8, 1].
                animator = ValueAnimator.ofFloat(str_scalex, stp_scalex);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画scaleX的值:" + value);
                        for (View relative_view : excutor_view_list_scalex) {
                            relative_view.setScaleX(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_scalex.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_scalex) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_scalex) {
                            excutor_view.setClickable(true);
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
                final float str_scaley = f_str;
                final float stp_scaley = f_stp;
                final ArrayList<View> excutor_view_list_scaley = new ArrayList<>();
                animator = ValueAnimator.ofFloat(str_scaley, stp_scaley);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        LogUtil.d("属性动画scaleY的值:" + value);
                        for (View relative_view : excutor_view_list_scaley) {
                            relative_view.setScaleY(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        for (int x = 0; x < excutor_list.size(); x++) {
                            View excutor_view = StaticParams.id_view.get(excutor_list.get(x));
                            excutor_view_list_scaley.add(excutor_view);
                        }
                        for (View excutor_view : excutor_view_list_scaley) {
                            excutor_view.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (View excutor_view : excutor_view_list_scaley) {
                            excutor_view.setClickable(true);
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
            default:
                break;
        }
        // Returns null for an unrecognised type; a child built with isStart set has already been
        // started at this point.
        return animator;
    }
}
