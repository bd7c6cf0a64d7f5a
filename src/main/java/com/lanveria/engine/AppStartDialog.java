/*
 * Shows a transparent splash dialog while the game loads. onCreate inflates the start screen.
 * Unless the StartLoading meta-data is false, it stacks a looping four-icon pulse and a cycling
 * dots label over that screen in the shared layout container. If a raw logo video is packaged, it
 * then plays that video on top and hides the start screen until the video ends. A non-null
 * mVideoView marks a video in progress, so dismiss waits for completion; otherwise dismiss fades
 * the dialog and closes it through the handler.
 */
package com.lanveria.engine;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanveria.application.FirstInstall;
import com.lanveria.application.ResManager;

// 启动画面类
public class AppStartDialog extends AlertDialog {
	private TextView tipText;
	private TextView tailText;
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;
	/**
	 * Each pulse lasts animTime ms and icons start animOffset ms apart, so the four pulses begin
	 * at 0, 500, 1000 and 1500 ms.
	 */
	private int animTime = 1000;
	private int animOffset = 500;
	private int animAllTime = 1000;
	private float animScale = 1.3f;
	private String firstInstallTip = "首次启动需要一定时间加载游戏,请耐心等候";
	private VideoView mVideoView = null;
	/**
	 * Set when dismiss arrives during the logo video, so that onFinishLogoVideo closes the dialog
	 * once the video ends.
	 */
	private boolean dismissByView = false;
	private View mStartView = null;
	private FrameLayout layout = null;
	private String[] tailPoint = new String[]{"", ".", "..", "..."};
	private int tailIndex = 0;
	private Runnable setTail = new Runnable() {
		@Override
		public void run() {
			// Cycles the dot strings by modulo, e.g. tailIndex 5 gives 5 % 4 = 1 and shows ".",
			// then reposts itself so the text changes every second.
			tailText.setText(tailPoint[tailIndex++%tailPoint.length]);
			tailText.postDelayed(setTail, 1000);
		}
		
	};

	public AppStartDialog(Activity context) {
		super(context, ResManager.GetStyle("Transparent"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mStartView = inflater.inflate(
				ResManager.GetLayout("start_screen"), null);// 获取自定义布局文件的视图
		boolean isLoadingAnim = false;
		try {
			ApplicationInfo appInfo = getContext().getPackageManager().
					getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			// Missing "StartLoading" meta-data defaults to true, also when there is no meta-data
			// bundle at all.
			isLoadingAnim = appInfo.metaData == null || appInfo.metaData.getBoolean("StartLoading", true);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (isLoadingAnim) {
			// addAnimation also stores the container in the layout field, which this local
			// shadows, so playLogoVideo later adds the video to that same container.
			FrameLayout layout = addAnimation(mStartView);//添加动画层
			setContentView(layout);// 设置视图
			doAnimation();
		} else {
			setContentView(mStartView);// 设置视图
		}
		// Runs after setContentView so the video is added on top of the same layout; without the
		// animation path the video step sets its own layout as content.
		playLogoVideo();
	}
	
	private void playLogoVideo () {
		String packageName = Game.getInstance().getPackageName();
		// getIdentifier returns 0 when no raw resource named logo exists, so no video is played.
		int checkExistence = Game.getInstance().getResources().getIdentifier("logo", "raw", packageName);
		if (checkExistence != 0) {
			String fileName = "android.resource://" + Game.getInstance().getPackageName() + "/raw/logo";
			Uri uri = Uri.parse(fileName);
			// This is null only when the animation step was skipped, so the start view is wrapped
			// in a new container that the video can be layered above.
			if (layout == null) {
				layout = new FrameLayout(getContext());
				layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				setContentView(layout);
				layout.addView(mStartView);
			}
			mVideoView = new VideoView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			mVideoView.setLayoutParams(params);
			layout.addView(mVideoView);
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					onFinishLogoVideo();
				}
			});
			mVideoView.setVideoURI(uri);
			mVideoView.start();
			mVideoView.requestFocus();
			mStartView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void onFinishLogoVideo () {
		// The null checks make a repeated completion harmless, and clearing mVideoView lets a
		// later dismiss take the fade path.
		if (mVideoView != null && layout != null) {
			layout.removeView(mVideoView);
			mVideoView = null;
			mStartView.setVisibility(View.VISIBLE);
			if (dismissByView) {
				dismiss();
			}
		}
	}

	/**
	 * The start view is added first and the animation layer second, so the icons and loading text
	 * draw above the start screen.
	 */
	private FrameLayout addAnimation(View view) {
		if (layout == null) {
			layout = new FrameLayout(getContext());
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}
		layout.addView(view);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View animLayout = inflater.inflate(ResManager.GetLayout("start_animation"), null);
		layout.addView(animLayout);
		icon1 = (ImageView)animLayout.findViewById(ResManager.GetId("icon1"));
		icon2 = (ImageView)animLayout.findViewById(ResManager.GetId("icon2"));
		icon3 = (ImageView)animLayout.findViewById(ResManager.GetId("icon3"));
		icon4 = (ImageView)animLayout.findViewById(ResManager.GetId("icon4"));
		tipText = (TextView)animLayout.findViewById(ResManager.GetId("loadingText"));
		tailText = (TextView)animLayout.findViewById(ResManager.GetId("loadingTextTail"));
		boolean isFirst = FirstInstall.getInstall().isFirst();
		Log.d("017", "firstinstall" + isFirst);
		// On first install the tip text is replaced and the first-install flag is cleared, so
		// later launches keep the layout's own text.
		if (isFirst) {
			tipText.setText(firstInstallTip);
			FirstInstall.getInstall().disableFirstStatus();
		}
		// Running the Runnable directly shows the empty tail at once and starts the one-second
		// repost cycle.
		setTail.run();
		return layout;
	}

	private void doAnimation() {
		icon1.clearAnimation();
		icon2.clearAnimation();
		icon3.clearAnimation();
		icon4.clearAnimation();
		// Only icon4's animation, which starts last and ends at 2500 ms, gets a listener, and its
		// end restarts all four icons so the staggered wave repeats.
		Animation anim4 = makeAnimation(animOffset * 3);
		icon1.startAnimation(makeAnimation(animOffset * 0));
		icon2.startAnimation(makeAnimation(animOffset * 1));
		icon3.startAnimation(makeAnimation(animOffset * 2));
		icon4.startAnimation(anim4);
		anim4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				doAnimation();
			}
			
		});
	}

	private Animation makeAnimation(int offset) {
		// Scales around the view's centre from 1.0 toward animScale. RepeatInterpolator takes the
		// fraction from 0 up to 1 and back to 0, so with fillAfter the view ends each pulse at
		// normal size.
		ScaleAnimation sa = new ScaleAnimation(1.0f, animScale, 1.0f, animScale, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		RepeatInterpolator interpolator = new RepeatInterpolator();
		sa.setInterpolator(interpolator);
		//设置动画播放完是否停在播放完的位置
		sa.setFillAfter(true);
		sa.setDuration(animTime);
		sa.setStartOffset(offset);
		return sa;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void dismiss() {
		FirstInstall.getInstall().save("FirstInstall", 1);
		// With no video playing, a 2000 ms animator on the "alpha" property runs, and its end
		// posts an empty message whose handling performs the real close.
		if (mVideoView == null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.5f);
			animator.setDuration(2000);
			animator.start();
			animator.addListener(new Animator.AnimatorListener() {
	
				@Override
				public void onAnimationCancel(Animator arg0) {
					
				}
	
				@Override
				public void onAnimationEnd(Animator arg0) {
					handler.sendEmptyMessage(0);
				}
	
				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}
	
				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
				
			});
		} else {
			dismissByView = true;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first back press is consumed so the splash cannot be backed out of; repeat
				// events from a held key fall through to the default handling.
				if (event.getRepeatCount() == 0) {
					return true;
				}
				break;
				
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			closeDialog();
			super.dispatchMessage(msg);
		}
	};
	
	private void closeDialog() {
		// Calls the base dismiss directly, because the overridden dismiss would start the fade
		// again instead of closing.
		super.dismiss();
	}
	

	public class RepeatInterpolator implements Interpolator {
	    private float mFactor = 1.1f;
	 
	    public RepeatInterpolator() {
	 
	    }
	 
	    @Override
	    public float getInterpolation(float input) {
	 
	        /*
	         * 此方法是设置两种脉冲的动画效果
	         */
	 
	        if (input < 0.5) {
	            return (float) (1.0 - Math.pow((1 - 2 * input),
	                    2 * mFactor));
	        } else {
	            return (float) (1.0 - Math.pow((1 - (2 - 2 * input)),
	                    2 * mFactor));
	        }
	    }
	 
	}
}
