/*
 * Builds Android view animations and starts them on a view. They come from two sources: a numeric
 * id, or a JSON description read from AnimManager. The execute method maps ids -1 to 5 to built-in
 * slides and a spin and treats any other id as an animation resource. Each Animation is built once
 * and then kept in a static map that all callers share. The executeIn and executeOut methods take
 * the top JSON entry from AnimManager and pass it to parse with an enter or exit flag. Parse turns
 * the type, duration, repeat settings and values into one Animation, attaches the caller's
 * listener and starts it.
 */
package com.lanveria.model.anim;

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

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the id cache and the StaticParams flag that parse sets are shared by
 * every caller in the process.
 */
public class PagerAnim {
    /**翻译动画X*/
    private static final String TRANSLATIONX = "TRANSLATIONX";
    /**翻译动画Y*/
    private static final String TRANSLATIONY = "TRANSLATIONY";
    /**透明度动画*/
    private static final String ALPHA = "ALPHA";
    /**缩放动画*/
    private static final String SCALE = "SCALE";
    /**X轴上的缩放动画*/
    private static final String SCALEX = "SCALEX";
    /**Y轴上的缩放动画*/
    private static final String SCALEY = "SCALEY";
    /**旋转动画*/
    private static final String ROTATION = "ROTATION";
    /**动画集合*/
    private static final String SET = "SET";

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "PagerAnim";

    /**
     * Cache keyed by animId. Once an id has been built or loaded, the same Animation object is
     * handed to every later caller and every view that uses that id.
     */
    public static HashMap<Integer, Animation> animation= new HashMap<Integer, Animation>();

    /**
     * Looks up the cached animation for animId, builds and caches it on the first request, and
     * then starts it on v with the given listener. Fixed ids take 500 ms, and their
     * RELATIVE_TO_SELF values are fractions of the view's own size.
     */
    public static void execute(Context context, int animId, View v, AnimSimpleListener listener) {
        Animation anim = animation.get(animId);
        if (anim == null) {
            switch (animId) {
                // From and to are both 1.0 width. The view is drawn one width to the right for 500
                // ms and does not move.
                case -1:
                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Slides from the view's own place to one width to the right.
                case 0:
                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Slides from the view's own place down by one view height.
                case 1:
                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Spins a full turn about the view's centre. Each turn takes 500 ms. A repeat
                // count of -1 (Animation.INFINITE) keeps it spinning until it is cleared or
                // replaced.
                case 2:
                    anim = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(500);
                    //定义动画重复播放次数
                    anim.setRepeatCount(-1);
                    //这个是匀速插补器
                    anim.setInterpolator(new LinearInterpolator());
                    animation.put(animId, anim);
                    break;
                // Enters from one width to the right and slides back to the view's own place.
                case 3:
                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Enters from one height below and slides up to the view's own place.
                case 4:
                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Slides from the view's own place up by one view height.
                case 5:

                    anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                    anim.setDuration(500);
                    animation.put(animId, anim);
                    break;
                // Any other id is treated as an animation resource id. AnimationUtils throws
                // Resources.NotFoundException when no such resource exists, and in that case
                // nothing is cached.
                default:
                    anim = AnimationUtils.loadAnimation(context, animId);
                    animation.put(animId, anim);
                    break;
            }
        }
        // The listener is replaced on the shared cached object. If a second call uses the same id,
        // callbacks from the first view's run also go to the new listener.
        anim.setAnimationListener(listener);
        v.startAnimation(anim);
    }

    /**
     * Runs the enter animation (flag 0) described by AnimManager's top entry. When the manager is
     * empty nothing starts and the listener is never called.
     */
    public static void executeIn(View childAt, PagerAnim.AnimSimpleListener listener){
        LogUtil.i(TAG,"执行动画");
        if (!AnimManager.getInstance().isEmpty()){
            JSONObject animData = AnimManager.getInstance().getTop();
            parse(childAt, animData,listener,0);
        }
    }
    /**
     * Same as executeIn, but passes flag 1 so that translations are built as exit moves.
     */
    public static void executeOut(View childAt,PagerAnim.AnimSimpleListener listener){
        LogUtil.i(TAG,"执行动画");
        if (!AnimManager.getInstance().isEmpty()){
            JSONObject animData = AnimManager.getInstance().getTop();
            parse(childAt, animData,listener,1);
        }
    }



    /**
     * 解析要播放动画的数据
     * @param v 播放动画的控件
     * @param animData 要播放的动画数据
     * @param listener 播放动画的监听
     * @param flag 0 为进场动画，其他为出场动画
     */
    private static void parse(View v,JSONObject animData,PagerAnim.AnimSimpleListener listener,int flag) {
        // A null animData does nothing: the flag is not set and the listener is not called.
        if (animData!=null) {
            // The flag is set before any JSON is read, and this method never clears it. It stays
            // true even when parsing fails below.
            StaticParams.animRunning =true;
            try {
                // getString, getInt and getJSONObject throw JSONException when the key is missing.
                // That jumps to the catch, so no animation starts and the listener is never told.
                String animType = animData.getString("animType");
                String temp = animData.getString("isStart");
                boolean isStart;
                // Only the text "true", in any letter case, sets isStart. Every other value,
                // including an empty one, leaves it false.
                if (temp != null && !"".equals(temp)) {
                    if (temp.equalsIgnoreCase("true")) {
                        isStart = true;
                    } else {
                        isStart = false;
                    }
                } else {
                    isStart = false;
                }
                //animId 必须存在，但其值未使用
                animData.getInt("animId");
                JSONObject animValue = animData.getJSONObject("animData");
                int start ;
                int stop;
                Animation anim = null;
                float alphafloatstart;
                float alphafloatstop;
                // Upper-casing here is what lets the switch below match the constants, which are
                // all upper case.
                animType = animType.toUpperCase().trim();
                // The opt* readers return 0 or empty when a key is missing. A missing time gives a
                // duration of 0, and a missing repeatcount plays the animation once.
                int time = animValue.optInt("time");
                LogUtil.i(TAG,"time:"+time);
                String ratemode = animValue.optString("rateMode");
                LogUtil.i(TAG,"rateMode:"+ratemode);
                //repeatMode的赋值为
                // Animation.REVERSE 或 Animation.RESTART
                int repeatmode = animValue.optInt("repeatmode");
                LogUtil.i(TAG,"repeatmode:"+repeatmode);
                //repeatCount 为动画重复次数
                int repeatcount = animValue.optInt("repeatcount");
                LogUtil.i(TAG,"repeatcount:"+repeatcount);
                JSONArray values = animValue.optJSONArray("values");
                // Zero defaults stand when values is missing or empty. With them, ALPHA runs from
                // 0 to 0 and stays invisible, translations do not move, and SCALE shrinks the view
                // to nothing.
                start =0;
                stop =0;
                alphafloatstart =0;
                alphafloatstop =0;

                if (values != null && values.length() > 0) {
                    // Only ALPHA reads its values as decimals. For example, [0.2, 1] fades from
                    // 20% to full opacity.
                    if (animType.equalsIgnoreCase(ALPHA)){
                        alphafloatstart = (float) values.optDouble(0);
                        alphafloatstop = (float) values.optDouble(1);
                    }
                    else if (animType.contains("TRANSLATION")){
                        // optInt turns a value written as a decimal, such as 1.5, into a whole
                        // number.
                        start = values.optInt(0);
                        LogUtil.i(TAG,"start为:"+start);
                    }else {
                        // SCALE, SCALEX, SCALEY and ROTATION read two values as whole numbers. For
                        // example, [0.5, 1] becomes start 0 and stop 1, so a scale grows from
                        // nothing.
                        start = values.optInt(0);
                        stop = values.optInt(1);
                    }
                    LogUtil.i(TAG,"动画的值:"+start+"-"+stop);
                    LogUtil.i(TAG,"动画的值转float:"+(float)start+"-"+(float)stop);
                }

                switch (animType) {
                    case TRANSLATIONX:
                        // The distance is divided by 1280 and used as a multiple of the view's own
                        // width. For example, 2560 gives 2.0. Both sides of the 1280 test build
                        // the same animation.
                        if (flag==0){
                            //进场的动画
                            if (start>=1280){
                                // On enter, the view starts relative widths to the left (fromX is
                                // -relative) and slides to its place. For example, start 2560
                                // begins two widths to the left.
                                float relative =start/1280f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }else {
                                // Here start may be negative. For example, -1920 gives -1.5, so fromX
                                // is 1.5 and the view enters from the right. Values between -1280
                                // and 1280 give a shift of less than one width.
                                float relative =start/1280f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }
                        }else {
                            ///出场的动画
                            if (start>=1280){
                                // On exit, the view leaves its place and moves relative widths to
                                // the left. For example, start 640 gives 0.5, so it ends half a
                                // width to the left.
                                float relative =start/1280f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }else {
                                float relative =start/1280f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }
                        }
                        // The same duration, repeat count and repeat mode from the JSON are
                        // applied to every type in this switch.
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回TransLationX对象");
                        // With isStart, a view that is not a ViewFlipper is started here before
                        // the listener is attached. A ViewFlipper is started only by the final
                        // start at the end of the method.
                        if (isStart && !ViewFlipper.class.isInstance(v)){
                            v.startAnimation(anim);
                        }
                        break;
                    case TRANSLATIONY:
                        // The Y case follows the X case, but the distance is divided by 720 and
                        // used as a multiple of the view's own height. Again, both sides of the
                        // test build the same animation.
                        if (flag==0){
                            //进场的动画
                            if (start>=720){
                                //以720为基准，比如位置是1280 就是说他相对于自己的1.7倍
                                float relative =start/720f;
                                LogUtil.i(TAG,"进场动画位置相对于自己的长度倍数:"+relative);
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }else {
                                // On enter, the view starts relative heights above its place and
                                // moves down into it. For example, start 360 gives 0.5, so it
                                // starts half a height above.
                                float relative =start/720f;
                                LogUtil.i(TAG,"进场动画位置相对于自己的长度倍数:"+relative);
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative,
                                        Animation.RELATIVE_TO_SELF, 0.0f);
                            }
                        }else {
                            ///出场的动画
                            if (start>=720){
                                // On exit, the view moves from its place to relative heights above
                                // it.
                                float relative =start/720f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative);
                            }else {
                                float relative =start/720f;
                                anim = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, -relative);
                            }
                        }
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回TranslationY对象");
                        if (isStart && !ViewFlipper.class.isInstance(v)){
                            v.startAnimation(anim);
                        }
                        break;
                    // Scales both axes from start to stop around the view's centre. For example,
                    // values [1, 2] doubles the view's size.
                    case SCALE:
                        anim = new ScaleAnimation(start, stop,
                                start, stop,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回ScaleYAnimation");
                        // Unlike the translations, the scale, alpha and rotation cases start early
                        // whenever isStart is set, even when the view is a ViewFlipper.
                        if (isStart){
                            v.startAnimation(anim);
                        }
                        break;
                    // Scales only the width around the centre, from start to stop. The height
                    // stays at 1.
                    case SCALEX:
                        anim = new ScaleAnimation(
                                start, stop, 1.0f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回ScaleXAnimation");
                        if (isStart) {
                            v.startAnimation(anim);
                        }
                        break;
                    // Scales only the height around the centre, from start to stop. The width
                    // stays at 1.
                    case SCALEY:
                        anim = new ScaleAnimation(
                                1.0f, 1.0f,
                                start, stop,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回ScaleAnimation");
                        if (isStart){
                            v.startAnimation(anim);
                        }
                        break;
                    // Fades from the first alpha value to the second, where 0 is fully transparent
                    // and 1 is fully opaque.
                    case ALPHA:
                        LogUtil.i(TAG,"透明度变化:"+alphafloatstart+"-"+alphafloatstop);
                        anim = new AlphaAnimation(alphafloatstart, alphafloatstop);
                        anim.setDuration(time);
                        anim.setRepeatCount(repeatcount);
                        anim.setRepeatMode(repeatmode);
                        LogUtil.i(TAG,"返回AlphaAnimation");
                        if (isStart){
                            v.startAnimation(anim);
                        }
                        break;
                    // Rotates about the view's centre from start to stop degrees. For example, [0,
                    // 360] makes one full clockwise turn.
                    case ROTATION:
                            anim = new RotateAnimation(
                                    start,
                                    stop,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f);
                            anim.setDuration(time);
                            anim.setRepeatCount(repeatcount);
                            anim.setRepeatMode(repeatmode);
                            LogUtil.i(TAG,"返回RotateAnimation对象");
                        if (isStart){
                            v.startAnimation(anim);
                        }
                        break;
                    default:
                        break;
                }
                // The listener is attached and the animation started whatever isStart was. An
                // earlier start on the same view is replaced by this one.
                // Unknown types build no animation; the listener is told at once that it has ended.
                if (anim == null){
                    // The argument passed here is null, so any override of onAnimationEnd has to
                    // cope with a null Animation.
                    listener.onAnimationEnd(null);
                    return;
                }
                // When isStart already started the animation above, this call restarts the same
                // object on the view, now with the listener attached. The listener therefore
                // receives the callbacks of this second run.
                anim.setAnimationListener(listener);
                v.startAnimation(anim);
            } catch (JSONException e) {
                // After a JSON error, only the stack trace is printed. No animation runs, the
                // listener is not called, and StaticParams.animRunning stays true.
                e.printStackTrace();
            }
        }
    }


    /**
     * Listener whose three callbacks all do nothing, so a caller can override only the ones it
     * needs. The execute methods and parse take this type rather than the raw AnimationListener
     * interface.
     */
    public static class AnimSimpleListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {}
        @Override
        public void onAnimationRepeat(Animation animation) {}
    }
}
