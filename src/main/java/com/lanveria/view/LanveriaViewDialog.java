/*
 * Hosts one view, often a WebView, in a full-screen dialog and ties its lifecycle to shared state
 * in StaticParams and the stacks kept by BigViewManager, SmallViewManager, AnimManager and
 * IdManager. show() either plays an entry animation, when AnimManager holds one, or reveals at
 * once the pending list in StaticParams.dataView. onKeyDown sends the back key through one of four
 * paths: cancelling a running animation, stepping WebView history, a two-press exit or closing the
 * SDK. For appids 9802 and 9804 it forwards arrow and confirm keys to page JavaScript or to
 * StaticParams.dataEntity. release() destroys the view and pops the matching stack entry; when the
 * last big page closes it also clears all shared state and shuts down the thread pool.
 * setDialogView must be called before show() or any key handling, because several of these paths
 * use dialogView without a null check.
 */
package com.lanveria.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.anim.PagerAnim;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.manager.BigViewManager;
import com.lanveria.manager.IdManager;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.MainView;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.TimeUtil;

public class LanveriaViewDialog extends Dialog {

    private View dialogView;
    private Dialog thisDialog = this;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long keyTime = 0;
    /**
     * Used only for the exit toast; release() sets it to null.
     */
    private Context context;

    public LanveriaViewDialog(Context context) {
        // android.R.style.Theme is a full-window theme, so the hosted view can cover the whole
        // screen.
        super(context, android.R.style.Theme);
        this.context = context;
    }

    /**
     * 给当前dialog传递一个需要显示的控件对象
     *
     * @param view 需要显示的控件
     */
    public void setDialogView(View view) {

        // Replaces the hosted view; release(), loadurl() and key handling act on whichever view
        // was set last.
        this.dialogView = view;
    }

    public void setValue() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("Dialog监听到点击");
        // When TimeUtil.isFastClick(100) reports a too-quick repeat, the event is consumed without
        // any action, so one burst of presses cannot close several pages.
        if (TimeUtil.isFastClick(100)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                LogUtil.d("返回键被触发");
                if (StaticParams.loadingDialog != null) {
                    StaticParams.loadingDialog.dismiss();
                    StaticParams.loadingDialog = null;
                }
                // While an entry animation runs, back cancels the opening: the queued AnimManager
                // entry is popped, the top big page is dismissed, and a hosted WebView is stopped
                // and destroyed.
                if (StaticParams.animRunning) {
                    AnimManager.getInstance().pop();
                    dialogView.clearAnimation();
                    BigViewManager.getInstance().getTop().dismissView();
                    if (dialogView instanceof WebView) {
                        ((WebView) dialogView).stopLoading();
                        ((WebView) dialogView).destroy();
                    }
                    // Resetting the flag stops dispatchTouchEvent from swallowing touch-downs.
                    StaticParams.animRunning = false;
                    return true;
                } else {
                    // Unless exactly one big page is open, back closes only this page or steps
                    // back in WebView history, and does not leave the SDK.
                    if (BigViewManager.getInstance().length() != 1) {
                        LogUtil.d("关闭非第一个大页面");
                        if (!(dialogView instanceof WebView)) {
                            close(StaticParams.anim_out);
                            return true;
                        }
                        WebView helpWebView = (WebView) dialogView;

                        if (helpWebView != null && helpWebView.canGoBack()) {// 可以返回的时候返回上一页

                            helpWebView.goBack();// 返回前一个页面,使WebView返回上一个网页
                            return true;
                        } else {// 当不可以返回的时候关闭界面
                            if (!helpWebView.canGoBack()) {
                                if (!StaticParams.webview_load_finished) {// 网页尚未加载完成则先停止加载并暂停该网页
                                    helpWebView.stopLoading();
                                    helpWebView.onPause();
                                }
                                close(StaticParams.anim_out);
                                return true;
                            }
                        }
                    } else {
                        if (StaticParams.is_showing_center) {// 如果是进入私人中心的情况下，点击返回键
                            if (StaticParams.is_close_by_onClick) {
                                BigViewManager.getInstance().getTop().dismissView();
                            } else {
                                // 两秒内第二次按返回键才关闭
                                if ((System.currentTimeMillis() - keyTime) > 2000) {
                                    // A first press, or one more than 2000 ms after the last
                                    // toast, only records the time and shows the toast. Example:
                                    // toast at t=10000, next press at 11500 gives 1500 and closes
                                    // the page; a press at 12500 gives 2500 and shows the toast
                                    // again.
                                    keyTime = System.currentTimeMillis();
                                    Toast.makeText(context,
                                            StaticParams.close_webview_toast,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    BigViewManager.getInstance().getTop().dismissView();
                                }
                            }
                            // Inside the center, back is always consumed, whether or not a page
                            // was closed.
                            return true;
                        } else {
                            // A single big page outside the center closes the whole SDK; the back
                            // key then falls through the checks below and the method returns
                            // false.
                            BigViewManager.getInstance().getTop().dismissView();
                            MainView.closeSDK();
                        }

                    }
                }

            } else {
                LogUtil.d("非点击返回键");
            }
        }
        //多窗口下的方向键事件
        if (StaticParams.isShow_WebDetailWindow && (StaticParams.appid.equalsIgnoreCase("9802") || StaticParams.appid.equalsIgnoreCase("9804"))) {
            // Reached only when the back branch did not return. For appids 9802 and 9804 with the
            // web detail window showing, each arrow and confirm key calls the JavaScript function
            // of the same name through loadurl(), with an empty argument.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左键
                LogUtil.d("key left");
                loadurl("left", "");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右键

                LogUtil.d("key right");
                loadurl("right", "");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上键
                LogUtil.d("key up");
                loadurl("up", "");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键
                LogUtil.d("key down");
                loadurl("down", "");
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {// 确定键
                LogUtil.d("key ascertain");
                loadurl("ascertain", "");
                return true;
            }
        }
        //私人中心下的事件处理
        if (StaticParams.is_showing_center) {// 私人中心的情况下
            // For the same two appids inside the center, confirm, left and right go to
            // StaticParams.dataEntity, while up and down are only logged. Every ACTION_DOWN key is
            // consumed here, including keys not listed.
            if (StaticParams.appid.equals("9804")
                    || StaticParams.appid.equals("9802")) {
                LogUtil.d("keyCode为:" + (keyCode));
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {// 确定键
                        LogUtil.d("dialog - key enter");
                        StaticParams.dataEntity.enter();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左键
                        LogUtil.d("dialog - key left");
                        StaticParams.dataEntity.turnLeft();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右键
                        LogUtil.d("dialog - key right");
                        StaticParams.dataEntity.turnRight();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上键
                        LogUtil.d("dialog - key up");
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键
                        LogUtil.d("dialog - key down");
                    }
                    return true;
                }
            }
        }
        // Returning false leaves the key unconsumed.
        return false;
    }

    /**
     * Delegates to dismissView and always reports true.
     */
    public boolean close(int anim_out) {
        dismissView();
        return true;
    }

    // 执行网页相关js代码
    public void loadurl(String method, String url) {
        // Builds a javascript: URL that calls method with url as one single-quoted argument:
        // ("left", "") gives javascript:left(''). dialogView must be a WebView, otherwise the cast
        // throws ClassCastException.
        WebView webView = (WebView) dialogView;
        webView.loadUrl("javascript:" + method + "('" + url + "')");
    }

    @Override
    public void show() {
        super.show();
        if (dialogView != null) {
            LogUtil.d("显示界面");
            // A non-null top entry in AnimManager means an entry animation is queued for this
            // page; it decides between animating in and revealing at once.
            if (AnimManager.getInstance().getTop() != null) {
                PagerAnim.executeIn(dialogView, new PagerAnim.AnimSimpleListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The flag makes dispatchTouchEvent swallow touch-downs and turns a back
                        // press into cancelling the opening.
                        StaticParams.animRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each finished entry animation removes one AnimManager entry, matching
                        // the one that triggered it.
                        AnimManager.getInstance().pop();
                        if (AnimManager.getInstance().getTop() == null) {
                            LogUtil.d("没有动画存储在管理中");
                        } else {
                            LogUtil.d("动画管理size:" + AnimManager.getInstance().length());
                        }
                        StaticParams.animRunning = false;
                        // StaticParams.dataView is a list held hidden until the page is in. It is
                        // revealed once and then set to null, so later shows leave it alone;
                        // startLoadData runs first except for appids 9802 and 9804.
                        if (StaticParams.dataView != null) {// 如果显示前一个页面获取为不为空则需要显示前一个页面的列表
                            LogUtil.d("进场动画完成,显示列表");
                            if (StaticParams.dataEntity != null && !StaticParams.appid.equals("9802") && !StaticParams.appid.equals("9804")) {
                                LogUtil.d("当前dataEntity不为空,appid为:" + StaticParams.appid + "不是9802或9804则执行startLoadData");
                                StaticParams.dataEntity.startLoadData();
                            }
                            StaticParams.dataView.setVisibility(View.VISIBLE);
                            if (StaticParams.item_is_null) {// 当前列表为空
                                LogUtil.d("没有活动,显示提示语");
                                StaticParams.showNoItemText();
                            }
                            StaticParams.dataView = null;
                        }
                    }
                });
            } else {// 如果动画管理中没有动画直接进入
                LogUtil.d("进场无动画,直接显示");
                // The same reveal as in onAnimationEnd, run at once; the two copies must be
                // changed together.
                if (StaticParams.dataView != null) {// 如果显示前一个页面获取为不为空则需要显示前一个页面的列表
                    LogUtil.d("进场动画完成,显示列表");
                    if (StaticParams.dataEntity != null && !StaticParams.appid.equals("9802") && !StaticParams.appid.equals("9804")) {
                        LogUtil.d("当前dataEntity不为空,appid为:" + StaticParams.appid + "不是9802或9804则执行startLoadData");
                        StaticParams.dataEntity.startLoadData();
                    }
                    StaticParams.dataView.setVisibility(View.VISIBLE);
                    if (StaticParams.item_is_null) {// 当前列表为空
                        LogUtil.d("没有活动,显示提示语");
                        StaticParams.showNoItemText();
                    }
                    StaticParams.dataView = null;
                }
            }
        }
    }

    public void dismissView() {
        if (dialogView != null) {// 视图不为空的情况下清除
            LogUtil.d("消除界面Diglog");
            release();
        }
    }

    /**
     * Runs teardown in a fixed order. First it stops animations or destroys the WebView. Next it
     * pops the top small page if any exist, otherwise the top big page. Last it clears per-page
     * StaticParams and dismisses this dialog. When no small pages remain and only one big page is
     * open, it also empties every manager, fires the close callbacks, drops the cached contexts
     * and shuts down the thread pool.
     */
    public void release() {
        LogUtil.d("release");
        if (dialogView != null) {
            if (dialogView instanceof WebView) {
                LogUtil.d("清除WebView");
                ((WebView) dialogView).clearAnimation();
                ((WebView) dialogView).removeAllViews();
                // Clearing the parent detaches the WebView before destroy(); any sibling views in
                // that parent are removed as well.
                ViewGroup parent = (ViewGroup) ((WebView) dialogView).getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                ((WebView) dialogView).destroy();
            } else {
                LogUtil.d("清除各种动画");
                dialogView.clearAnimation();
                // For non-web pages, the Animators and animations registered in StaticParams are
                // cancelled and their lists emptied.
                for (Animator anim : StaticParams.listAnimator) {
                    anim.cancel();
                }
                for (View view : StaticParams.listAnimation)
                    view.clearAnimation();
                StaticParams.listAnimator.clear();
                StaticParams.listAnimation.clear();
            }
            // While any small page is open, this release closes the top small page, not a big one.
            if (SmallViewManager.getInstance().length() == 0) {// 当前小管理栈为空的情况下
                LogUtil.d("小页面管理栈为空");
                if (BigViewManager.getInstance().length() == 1) {// 管理器中只有一个BoyaaViewDialog的情况下销毁后要调用close回调
                    LogUtil.d("只有一个大页面,退出页面");
                    StaticParams.has_click_center = false;
                    // The last big page is popped and dismissed with its id entry, and then every
                    // stack is emptied.
                    BigViewManager.getInstance().pop().dismiss();
                    IdManager.getInstance().popBig();// 当关闭大窗口的时候回弹同时存储装了大窗口中的ID的栈

                    LogUtil.d("输出:" + BigViewManager.getInstance().toString());

                    IdManager.getInstance().clear();
                    SmallViewManager.getInstance().clear();
                    BigViewManager.getInstance().clear();
                    // allCloseCallBack fires when the whole SDK UI closes; relatedCloseCallBack
                    // fires only if the related web window is showing.
                    if (StaticParams.allCloseCallBack != null) {
                        StaticParams.allCloseCallBack.close();
                    }
                    if (StaticParams.isShow_WebRelatedWindow && StaticParams.relatedCloseCallBack != null) {
                        StaticParams.relatedCloseCallBack.close();
                    }
                    LogUtil.d("小页面长度:" + SmallViewManager.getInstance().length());
                    LogUtil.d("大页面长度:" + BigViewManager.getInstance().length());
                    LogUtil.d("ID管理栈长度:" + IdManager.getInstance().length());

                    StaticParams.jsonMapCache.clear();
                    StaticParams.bitmap_hash.clear();
                    StaticParams.showing_WebRelatedView.clear();
                    StaticParams.showing_WebDetailView.clear();
                    StaticParams.activityContext = null;
                    StaticParams._context = null;
                    MainView.mActivity = null;
                    StaticParams.dataView = null;
                    if (StaticParams.dataEntity != null) {// 如果存在需要显示之前窗口的代理者则关闭
                        StaticParams.dataEntity = null;
                    }
                    StaticParams.back_button = null;
                    StaticParams.isShow_WebDetailWindow = false;
                    StaticParams.is_showing_center = false;
                    // shutdownNow stops queued and interrupts running pool tasks before the pool
                    // object is dropped.
                    ThreadPoolFactory.getThreadPool().shutdownNow();
                    ThreadPoolFactory.clearObject();
                    LogUtil.d("activityContext _context mActivity清除为空");
                    MainView.closeSDK();

                } else {// 超过一个大页面
                    LogUtil.d("大页面不止一个");
                    // The big id stack is popped only while a native detail view is showing.
                    if (StaticParams.isShow_NativeDetailView) {// 当前大页面
                        IdManager.getInstance().popBig();// 当关闭大窗口的时候回弹同时存储装了大窗口中的ID的栈
                    }
                    if (BigViewManager.getInstance().getTop() != null) {
                        LogUtil.e("TAG", "顶级Dialog不为空");
                        BigViewManager.getInstance().pop().dismiss();
                    }
                    if (StaticParams.isShow_WebRelatedWindow && StaticParams.relatedCloseCallBack != null) {
                        StaticParams.relatedCloseCallBack.close();
                    }
                    LogUtil.d("输出:" + BigViewManager.getInstance().toString());
                }
            } else {// 小页面管理栈不为空的情况下

                LogUtil.d("小页面管理栈不为空");
                // Matches the IdManager entry pushed by ShowAnotherView.showDialog for small
                // pages.
                IdManager.getInstance().popSmall();// 当小窗口关闭的时候弹出存储的小窗口ID
                if (SmallViewManager.getInstance().getTop() != null) {
                    SmallViewManager.getInstance().pop().dismiss();
                }
            }
            // The steps from here run on every release, whichever stack was popped.
            if (StaticParams.isShow_WebDetailWindow) {
                StaticParams.showing_WebDetailView.clear();
                StaticParams.isShow_WebDetailWindow = false;
            }
            if (StaticParams.isShow_WebRelatedWindow) {
                StaticParams.showing_WebRelatedView.clear();
                StaticParams.isShow_WebRelatedWindow = false;
            }
            StaticParams.detail_WebView_Button = null;
            StaticParams.detailContext = null;
            AnimManager.getInstance().pop();
            StaticParams.id_view.clear();// 每一个关闭界面都执行清除储存id的map
            StaticParams.callback_id_view.clear();
            StaticParams.bitmap_hash.clear();
            StaticParams.item_has_clicked_flag = false;// 再次打开界面的时候要可以再次点击
            context = null;
            StaticParams.ITEM_HAS_CLICKED = false;

            if (this != null) {
                if (dialogView != null) {
                    // With dialogView set to null, a second release() or dismissView() call stops
                    // at the null check and does nothing.
                    dialogView = null;
                }
                dismiss();
            }
            System.gc();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d("dialog被销毁了");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 动画进行中拦截按下手势
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Touch-downs are swallowed during an animation so the page cannot be tapped
            // mid-transition; later events of a gesture are still dispatched.
            if (StaticParams.animRunning) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
