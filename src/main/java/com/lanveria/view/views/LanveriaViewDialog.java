/*
 * A full-screen dialog that hosts one page view, often a WebView, inside a stack of pages tracked
 * by BigViewManager, SmallViewManager, IdManager and AnimManager, with most shared state kept in
 * StaticParams. show() plays an entry animation when AnimManager holds an entry, then reveals the
 * pending data list. onKeyDown turns the back key into closing the top page, stepping back in
 * WebView history or asking for a second press, and for two app ids it forwards D-pad keys to
 * JavaScript or to dataEntity. close() and loadurl() post messages to a Handler, so dismissal and
 * script loading run later on that handler's thread. release() tears down the view and, when the
 * last big page closes with no small pages open, clears global caches, callbacks and the thread
 * pool.
 */
package com.lanveria.view.views;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

public class LanveriaViewDialog extends Dialog {
	private final String TAG = "Dialog";
	/**
	 * Message codes read by the handler: HUODONG_CLOSE runs dismissView() and HUODONG_CALL_JS
	 * loads msg.obj into the WebView.
	 */
	private final int HUODONG_CLOSE = 0;// 关闭界面
	private final int HUODONG_CALL_JS = 2;// 执行js
	private Context context;
	private Dialog thisDialog = this;
	
	/**
	 * Time of the last back press that showed the close toast; a second press within 2000 ms of it
	 * closes the page.
	 */
	private long keyTime = 0;

	public LanveriaViewDialog(Context context) {
		// Uses the platform base theme rather than a dialog theme, so the window is not styled as
		// a small floating dialog.
		super(context, android.R.style.Theme);
		this.context = context;
	}

	/**
	 * show() and release() act only once a view has been set here, so call this before show().
	 */
	public void setDialogView(View view) {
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
			LogUtil.i(TAG, "Dialog监听到点击");
			boolean handled = false;
			// When TimeUtil.isFastClick(100) reports a fast repeat, the key is consumed and
			// nothing else runs.
			if(TimeUtil.isFastClick(100)){
				handled = true;
			}else{
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						LogUtil.i(TAG, "返回键被触发");
						if (StaticParams.loadingDialog != null) {
							StaticParams.loadingDialog.dismiss();
							StaticParams.loadingDialog = null;
						}
						// Back pressed during an entry animation cancels it: it pops the pending
						// AnimManager entry, dismisses the top big page, destroys a WebView and
						// clears the running flag.
						if (StaticParams.animRunning) {
							AnimManager.getInstance().pop();
							dialogView.clearAnimation();
							BigViewManager.getInstance().getTop().dismissView();
							if (dialogView instanceof WebView) {
								((WebView) dialogView).stopLoading();
								((WebView) dialogView).destroy();
							}
							StaticParams.animRunning = false;
							return true;
						} else {
							// With only one big page open, back either closes it or, when the
							// center view is showing, may need a confirming second press.
							if (BigViewManager.getInstance().length() == 1) {
								if (StaticParams.is_showing_center) {
									if (StaticParams.is_close_by_onClick) {//无需再次点击,直接关闭
										BigViewManager.getInstance().getTop().dismissView();
									} else {
										// Example: a press at 10000 ms stores keyTime and shows
										// the toast; a press at 11500 ms is 1500 ms later, so the
										// page closes; a press at 12500 ms instead would be 2500
										// ms later, showing the toast again and resetting keyTime.
										if (System.currentTimeMillis() - keyTime > 2000) {//再次点击才关闭
											keyTime = System.currentTimeMillis();
											Toast.makeText(context, StaticParams.close_webview_toast, Toast.LENGTH_SHORT).show();
										} else {
											BigViewManager.getInstance().getTop().dismissView();
										}
									}
									return true;
								} else {
									// No return follows, and the later checks don't match the back
									// key here, so this path ends with handled set to false.
									BigViewManager.getInstance().getTop().dismissView();
								}
							} else {
								LogUtil.i(TAG, "关闭非第一个大页面");
								if (dialogView instanceof WebView) {
									WebView helpWebView = (WebView) dialogView;
									// Back first walks the WebView's own history, and only closes
									// the page once there is nothing to go back to.
									if (helpWebView != null && helpWebView.canGoBack()) {
										helpWebView.goBack();
										return true;
									} else {
										if (!helpWebView.canGoBack()) {
											// Loading and this page's processing are halted before the animated
											// close so an unfinished page does not keep running
											// during the exit animation.
											if (!StaticParams.webview_load_finished) {
												helpWebView.stopLoading();
												helpWebView.onPause();
											}
											// close() only posts a message, so the view is
											// dismissed later when the handler runs.
											close(StaticParams.anim_out);
											return true;
										}
									}
								} else {
									close(StaticParams.anim_out);
									return true;
								}
							}
						}
					} else {
						LogUtil.i(TAG, "非点击返回键");
					}
				}
				// For the app ids listed, while the web detail window is shown, D-pad and enter
				// keys become JavaScript calls, e.g. the left key loads "javascript:left('')".
				if (StaticParams.isShow_WebDetailWindow) {
					if (StaticParams.appid.equalsIgnoreCase("9802") || StaticParams.appid.equalsIgnoreCase("9804")) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							LogUtil.i(TAG, "key left");
							loadurl("left", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							LogUtil.i(TAG, "key right");
							loadurl("right", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							LogUtil.i(TAG, "key up");
							loadurl("up", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							LogUtil.i(TAG, "key down");
							loadurl("down", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							LogUtil.i(TAG, "key ascertain");
							loadurl("ascertain", "");
							return true;
						}
					}
				}
				// While the center view is showing for those ids, enter, left and right drive
				// dataEntity; up and down are only logged, yet every down event here is still
				// consumed.
				if (StaticParams.is_showing_center && (StaticParams.appid.equals("9804") || StaticParams.appid.equals("9802"))) {
					LogUtil.i(TAG,"keyCode为:"+keyCode);
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							LogUtil.i(TAG, "dialog - key enter");
							StaticParams.dataEntity.enter();
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							LogUtil.i(TAG, "dialog - key left");
							StaticParams.dataEntity.turnLeft();
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							LogUtil.i(TAG, "dialog - key right");
							StaticParams.dataEntity.turnRight();
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							LogUtil.i(TAG, "dialog - key up");
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							LogUtil.i(TAG, "dialog - key down");
						}
						return true;
					}
				}
				// Any key not matched above is reported as unhandled.
				handled = false;
			}
			return handled;

	}

	/**
	 * Always returns true; the view is still present when this returns, because dismissal waits
	 * for the handler to process the message.
	 */
	public boolean close(int anim) {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = anim;
		handler.sendMessage(msg);
		return true;
	}

	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that created the
	 * dialog; exceptions are caught and printed rather than thrown out of handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case HUODONG_CLOSE:
					LogUtil.i(TAG, "调用dismiss方法");
					dismissView();
					break;
				// Only loadurl() posts this code, and it expects dialogView to be a WebView.
				case HUODONG_CALL_JS:
					((WebView) dialogView).loadUrl(msg.obj.toString());
					break;
				default:
					break;

				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private View dialogView;

	/**
	 * Builds "javascript:method('parame')" with both arguments inserted verbatim, e.g. ("right",
	 * "") gives "javascript:right('')", then posts it for the handler to load.
	 */
	public void loadurl(String methond, String parame) {
		StringBuffer sbf = new StringBuffer();
		sbf.append("javascript:");
		sbf.append(methond);
		sbf.append("('");
		sbf.append(parame);
		sbf.append("')");
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = sbf.toString();
		handler.sendMessage(msg);
	}

	@Override
	public void show() {
		super.show();
		if (dialogView != null) {
			LogUtil.i(TAG, "显示界面");
			// The entry animation runs only when AnimManager holds an entry; that entry is popped
			// once the animation ends.
			if (null != AnimManager.getInstance().getTop()) {
				// pager动画
				PagerAnim.executeIn(dialogView, new PagerAnim.AnimSimpleListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						AnimManager.getInstance().pop();
						if (AnimManager.getInstance().getTop() == null) {
							LogUtil.i(TAG, "没有动画存储在管理中");
						} else {
							LogUtil.i(TAG, "动画管理size:" + AnimManager.getInstance().length());
						}
						// Once the animation ends, the list hidden during it is revealed;
						// startLoadData is skipped for the two listed ids, and dataView is set to
						// null so the reveal happens only once.
						StaticParams.animRunning = false;
						if (StaticParams.dataView != null) {
							LogUtil.i(TAG, "进场动画完成,显示列表");
							if (StaticParams.dataEntity != null && !StaticParams.appid.equals("9802")&& !StaticParams.appid.equals("9804")) {
								LogUtil.i(TAG,"当前dataEntity不为空,appid为:" + StaticParams.appid+ "不是9802或9804则执行startLoadData");
								StaticParams.dataEntity.startLoadData();
							}
							StaticParams.dataView.setVisibility(View.VISIBLE);
							if (StaticParams.item_is_null) {
								LogUtil.i(TAG, "没有活动,显示提示语");
								StaticParams.showNoItemText();
							}
							StaticParams.dataView = null;
						}
					}

					@Override
					public void onAnimationStart(Animation animation) {
						// While this flag is true, dispatchTouchEvent swallows touch-downs and the
						// back key takes the cancel path in onKeyDown.
						StaticParams.animRunning = true;
					}
				});
			} else {
				// Without an animation, the same reveal steps run at once.
				LogUtil.i(TAG, "进场无动画,直接显示");
				if (StaticParams.dataView != null) {
					LogUtil.i(TAG, "进场动画完成,显示列表");
					if (StaticParams.dataEntity != null && !StaticParams.appid.equals("9802")&& !StaticParams.appid.equals("9804")) {
						LogUtil.i(TAG,"当前dataEntity不为空,appid为:" + StaticParams.appid+ "不是9802或9804则执行startLoadData");
						StaticParams.dataEntity.startLoadData();
					}
					StaticParams.dataView.setVisibility(View.VISIBLE);
					if (StaticParams.item_is_null) {
						LogUtil.i(TAG, "没有活动,显示提示语");
						StaticParams.showNoItemText();
					}
					StaticParams.dataView = null;
				}
			}
		}
	}

	/**
	 * release() sets dialogView to null, so a later call here does nothing.
	 */
	public void dismissView() {
		if (dialogView != null) {
			LogUtil.i(TAG, "消除界面");
			release();
		}

	}

	public void release() {
		LogUtil.i(TAG, "release");
		if (dialogView != null) {
			if (dialogView instanceof WebView) {
				LogUtil.i(TAG, "清除WebView");
				((WebView) dialogView).clearAnimation();
				((WebView) dialogView).clearView();
				((WebView) dialogView).removeAllViews();
				// Clears every child of the WebView's parent, not only the WebView, before
				// destroying it.
				ViewGroup vp = (ViewGroup) ((WebView) dialogView).getParent();
				vp.removeAllViews();
				((WebView) dialogView).destroy();
			} else {
				LogUtil.i(TAG, "清除各种动画");
				dialogView.clearAnimation();
				// For native views, registered animators are cancelled and animations cleared,
				// then both lists are emptied so the next page starts with none.
				for (Animator animator : StaticParams.listAnimator) {
					animator.cancel();
				}
				for (View view : StaticParams.listAnimation) {
					view.clearAnimation();
				}
				StaticParams.listAnimator.clear();
				StaticParams.listAnimation.clear();
			}

			// 清除大小界面管理
			if (SmallViewManager.getInstance().length() == 0) {
				LogUtil.i(TAG, "小页面管理栈为空");
				if (BigViewManager.getInstance().length() == 1) {
					LogUtil.i(TAG, "只有一个大页面,退出页面");
					StaticParams.has_click_center = false;
					BigViewManager.getInstance().pop().dismiss();
					IdManager.getInstance().popBig();
					LogUtil.i(TAG, "输出:" + BigViewManager.getInstance().toString());
					// After the last big page closes, all three page stacks are emptied and the
					// close callbacks fire.
					IdManager.getInstance().clear();
					SmallViewManager.getInstance().clear();
					BigViewManager.getInstance().clear();
					if (null != StaticParams.allCloseCallBack) {
						StaticParams.allCloseCallBack.close();
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (null != StaticParams.relatedCloseCallBack) {
							StaticParams.relatedCloseCallBack.close();
						}
					}
					LogUtil.i(TAG, "小页面长度:" + SmallViewManager.getInstance().length());
					LogUtil.i(TAG, "大页面长度:" + BigViewManager.getInstance().length());
					LogUtil.i(TAG, "ID管理栈长度:" + IdManager.getInstance().length());
					// Global caches, contexts and flags are reset so that nothing from this
					// session carries into the next one.
					StaticParams.jsonMapCache.clear();
					StaticParams.bitmap_hash.clear();
					StaticParams.showing_WebRelatedView.clear();
					StaticParams.showing_WebDetailView.clear();
					StaticParams.activityContext = null;
					StaticParams._context = null;
					MainView.mActivity = null;
					StaticParams.dataView = null;
					if (StaticParams.dataEntity != null) {
						StaticParams.dataEntity = null;
					}
					StaticParams.back_button = null;
					StaticParams.isShow_WebDetailWindow = false;
					StaticParams.is_showing_center = false;
					
					ImagePoolFactory.getInstance().clear();//清除ImagePool中图片
					// The shared pool is shut down and the factory's instance cleared, so no
					// queued work outlives the session.
					ThreadPoolFactory.getThreadPool().shutdownNow();
					ThreadPoolFactory.clearObject();
					
					LogUtil.i(TAG, "activityContext _context mActivity清除为空");
				} else {
					LogUtil.i(TAG, "大页面不止一个");
					// A big-page id is popped here only for a native detail view.
					if (StaticParams.isShow_NativeDetailView) {
						IdManager.getInstance().popBig();
					}
					if (BigViewManager.getInstance().getTop() != null) {
						BigViewManager.getInstance().pop().dismiss();
					}
					if (StaticParams.isShow_WebRelatedWindow) {
						if (null != StaticParams.relatedCloseCallBack) {
							StaticParams.relatedCloseCallBack.close();
						}
					}
					LogUtil.i(TAG, "输出:" + BigViewManager.getInstance().toString());
				}
			} else {
				LogUtil.i(TAG, "小页面管理栈不为空");
				// Only the small-page stack changes; the big pages stay open.
				IdManager.getInstance().popSmall();
				if (SmallViewManager.getInstance().getTop() != null) {
					SmallViewManager.getInstance().pop().dismiss();
				}
			}

			// The steps below run in all three cases.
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
			// Each release pops one AnimManager entry.
			AnimManager.getInstance().pop();
			StaticParams.id_view.clear();
			StaticParams.callback_id_view.clear();
			StaticParams.bitmap_hash.clear();
			StaticParams.item_has_clicked_flag = false;
			// The context and dialogView are cleared before dismiss(), so the dialog is not reused
			// after release.
			context = null;
			StaticParams.ITEM_HAS_CLICKED = false;
			
			if (this != null) {
				if (dialogView != null) {
					dialogView = null;
				}
				dismiss();
			}

			// Only a request to the runtime; collection is not guaranteed.
			System.gc();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.i(TAG, "dialog被销毁了");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch-downs are swallowed during an animation so that a tap cannot start new navigation
		// mid-animation; other touch actions pass through.
		if (ev.getAction() ==MotionEvent.ACTION_DOWN&&StaticParams.animRunning) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
