/*
 * Manages one overlay view with several panels that replace each other: help, QR codes, volume
 * while recording, single and double error, connection state and timer warning. It also manages
 * two corner QR badges that show and hide on their own. One of the init methods must run before
 * any other call, because every method uses the child views it looks up. Each timed panel first
 * hides everything in allViews, then shows itself, then schedules the shared showDelayRunnable on
 * one Handler. Recording runs through startRecord, updateWaveView, stopRecord and recordDone, and
 * shares lastSize and tenSecHideRun across those calls.
 */
package com.iflytek.tvgamesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.util.CPResourceUtil;
import com.iflytek.utils.common.QRCodeUtil;
import com.iflytek.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWinMgr {

	private Context context;

	private View floatView;

	private WindowManager windowManager;

	private android.view.WindowManager.LayoutParams winLayoutParams;

	private WaveViewHolder02 waveViewHolder02;

	private QrcodeViewHolder qrcodeViewHolder;
	private ErroInfoViewHolder erroInfoViewHolder;
	private WarningViewHolder warningViewHolder;

	private View iflytek_tv_float_help;
	private View iflytek_tv_float_qrapp;
	private View iflytek_tv_float_volume;
	private View iflytek_tv_float_singleerror;
	private View iflytek_tv_float_doubleerror;
	private View iflytek_tv_float_leftcorner_qr;
	private ImageView iflytek_tv_float_leftcorner_qr_leftimg;
	private TextView iflytek_tv_float_leftcorner_qr_text;
	private View iflytek_tv_float_rightcorner_qr;
	private ImageView iflytek_tv_float_rightcorner_qr_rightimg;
	private TextView iflytek_tv_float_rightcorner_qr_text;
	private TextView iflytek_tv_connect_state;
	private TextView iflytek_tv_timer_warning;
	/**
	 * Holds the panels that hideView hides and isDisplay checks. The two corner QR badges are not
	 * in this list, so hideView leaves them as they are.
	 */
	private List<View> allViews = new ArrayList<View>();

	private int urlCount = 0;

	/**
	 * A Handler built with no arguments posts to the looper of the thread that constructs this
	 * object. Every delayed hide below runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Posted by startRollingView, so it fires 10 seconds after stopRecord. A later startRecord
	 * removes it before it can fire.
	 */
	private Runnable tenSecHideRun = new Runnable() {

		@Override
		public void run() {
			recordDone();
		}
	};

	/**
	 * The level last shown; updateWaveView redraws only when the level changes.
	 */
	private int lastSize = 0;

	public FloatWinMgr(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Adopts a view supplied by the caller and does not add it to any window. In this path
	 * windowManager and winLayoutParams are left null.
	 */
	public void init(View v) {
		if (v == null) {
			throw new RuntimeException("setFloatView can not be null");
		}
		floatView = v;
		initFloatView();
	}

	/**
	 * The layout params must be filled before addView uses them. Child lookup runs after inflation
	 * so that every findViewById has a tree to search.
	 */
	public void init() {
		winLayoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		initWindowParam();

		floatView = LayoutInflater.from(context)
				.inflate(CPResourceUtil.getLayoutId(context, "iflytek_tv_float_layout"), null);
		windowManager.addView(floatView, winLayoutParams);

		initFloatView();
	}

	/**
	 * Looks up every child by resource name through CPResourceUtil. The corner badges, connection
	 * state and timer warning start INVISIBLE, and hideView then hides the other panels, so the
	 * overlay is visible but empty. If a lookup finds no view, the first setVisibility or
	 * setHandler call on it throws.
	 */
	private void initFloatView() {

		iflytek_tv_float_help = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_help"));

		iflytek_tv_float_qrapp = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_qrapp"));

		iflytek_tv_float_volume = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_volume"));

		iflytek_tv_float_singleerror = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_singleerror"));

		iflytek_tv_float_doubleerror = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_doubleerror"));

		iflytek_tv_float_leftcorner_qr = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_leftcorner_qr"));
		iflytek_tv_float_leftcorner_qr_leftimg = (ImageView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_leftcorner_qr_leftimg"));
		iflytek_tv_float_leftcorner_qr_text = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_leftcorner_qr_text"));
		iflytek_tv_float_leftcorner_qr.setVisibility(View.INVISIBLE);

		iflytek_tv_float_rightcorner_qr = floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_rightcorner_qr"));
		iflytek_tv_float_rightcorner_qr_rightimg = (ImageView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_rightcorner_qr_rightimg"));
		iflytek_tv_float_rightcorner_qr_text = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_float_rightcorner_qr_text"));
		iflytek_tv_float_rightcorner_qr.setVisibility(View.INVISIBLE);

		iflytek_tv_connect_state = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_connect_state"));
		iflytek_tv_connect_state.setVisibility(View.INVISIBLE);

		iflytek_tv_timer_warning = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_timer_warning"));
		iflytek_tv_timer_warning.setVisibility(View.INVISIBLE);

		allViews.add(iflytek_tv_float_doubleerror);
		allViews.add(iflytek_tv_float_singleerror);
		allViews.add(iflytek_tv_float_help);
		allViews.add(iflytek_tv_float_volume);
		allViews.add(iflytek_tv_float_qrapp);
		allViews.add(iflytek_tv_connect_state);
		allViews.add(iflytek_tv_timer_warning);

		warningViewHolder = new WarningViewHolder();
		warningViewHolder.content = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_warning_content"));

		qrcodeViewHolder = new QrcodeViewHolder();
		qrcodeViewHolder.imageApp = (ImageView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_qrcode_app"));
		qrcodeViewHolder.iamgeWeixin = (ImageView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_qrcode_weixin"));

		erroInfoViewHolder = new ErroInfoViewHolder();
		erroInfoViewHolder.title = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_errorinfo_title"));
		erroInfoViewHolder.content = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_errorinfo_content"));

		// WaveViewHolder
		waveViewHolder02 = new WaveViewHolder02();
		waveViewHolder02.waveView = (ImageView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_volume_wave_img"));
		waveViewHolder02.sayView = (TextView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_volume_saywant_img"));
		waveViewHolder02.iflytek_tv_iflytekrollingview = (IflyRollingView) floatView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_iflytekrollingview"));
		// Gives the rolling view the same Handler, so its work and the delayed hides share one
		// thread.
		waveViewHolder02.iflytek_tv_iflytekrollingview.setHandler(handler);

		floatView.setVisibility(View.VISIBLE);

		hideView();
	}

	/**
	 * Makes a system-alert window that cannot be focused or touched, so key and touch events go to
	 * the window below it. It spans the full width, wraps its content height, is centered
	 * vertically, and is offset by a negative vertical margin of 5% of the container.
	 */
	private void initWindowParam() {
		winLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		winLayoutParams.format = PixelFormat.RGBA_8888;
		// the default view when init,make it not focusable and not touchable
		winLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		winLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		winLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		winLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		winLayoutParams.verticalMargin = -0.05f;
	}

	/**
	 * Shared by every timed panel. Each show removes it first, so only the latest timeout
	 * applies, and a panel shown with -1 is not closed by an earlier one's.
	 */
	private Runnable showDelayRunnable = new Runnable() {

		@Override
		public void run() {
			hideView();
		}
	};

	/**
	 * time is in seconds, and -1 keeps the panel up.
	 */
	public void showTimerWarning(CharSequence content, int time) {
		// Hides every panel before showing this one, which keeps at most one panel from allViews
		// visible.
		hideView();

		iflytek_tv_timer_warning.setText(content);
		iflytek_tv_timer_warning
				.setBackgroundResource(CPResourceUtil.getDrawableId(context, "iflytek_tv_timer_warning_bk"));
		displayView(iflytek_tv_timer_warning);

		// Removing the shared runnable first stops an earlier panel's pending timeout from closing
		// this panel too soon. For example, time 3 posts a hide after 3000 ms.
		handler.removeCallbacks(showDelayRunnable);
		if (time != -1) {
			handler.postDelayed(showDelayRunnable, time * 1000);
		}
	}

	/**
	 * Follows the same pattern as showTimerWarning, with the disconnected background on the
	 * connection-state view.
	 */
	public void onDisconnect(String note, int time) {
		hideView();

		iflytek_tv_connect_state.setText(note);
		iflytek_tv_connect_state
				.setBackgroundResource(CPResourceUtil.getDrawableId(context, "iflytek_tv_disconnected"));
		displayView(iflytek_tv_connect_state);

		handler.removeCallbacks(showDelayRunnable);
		if (time != -1) {
			handler.postDelayed(showDelayRunnable, time * 1000);
		}
	}

	/**
	 * The panel appears only if the agent or Weixin flag is set. When neither is set, every panel
	 * stays hidden, and the scheduled timeout only hides them again.
	 */
	public void onTvConnectedChange(HostStatus hostStatus, int time) {
		hideView();
		if (hostStatus.isAgentConnected() || hostStatus.isWeixinConnected()) {
			iflytek_tv_connect_state.setText("语音连接成功");
			iflytek_tv_connect_state
					.setBackgroundResource(CPResourceUtil.getDrawableId(context, "iflytek_tv_connected"));
			displayView(iflytek_tv_connect_state);
		}

		handler.removeCallbacks(showDelayRunnable);
		if (time != -1) {
			handler.postDelayed(showDelayRunnable, time * 1000);
		}

	}

	/**
	 * Encodes the URL into a 400-size QR bitmap and shows the left badge. Other panels and timers
	 * are not touched.
	 */
	public void showLeftCornerQr(String url) {
		Bitmap qrCode = QRCodeUtil.createQRCode(url, 400);
		iflytek_tv_float_leftcorner_qr_leftimg.setImageBitmap(qrCode);
		iflytek_tv_float_leftcorner_qr.setVisibility(View.VISIBLE);
	}

	public void showLeftCornerQr(Bitmap bmp) {
		showSingleUrl(bmp, 0);
	}

	/**
	 * 0 selects the left badge and 1 the right; any other value changes nothing.
	 */
	private void showSingleUrl(Bitmap bmp, int leftorright) {
		// 0:left
		// 1:right
		if (leftorright == 0) {
			iflytek_tv_float_leftcorner_qr_leftimg.setImageBitmap(bmp);
			iflytek_tv_float_leftcorner_qr.setVisibility(View.VISIBLE);
		} else if (leftorright == 1) {
			iflytek_tv_float_rightcorner_qr_rightimg.setImageBitmap(bmp);
			iflytek_tv_float_rightcorner_qr.setVisibility(View.VISIBLE);
		}
	}

	public void hideLeftCornerQr() {
		iflytek_tv_float_leftcorner_qr.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true only for VISIBLE. The hide methods set INVISIBLE.
	 */
	public boolean isLeftCornerShow() {
		return iflytek_tv_float_leftcorner_qr.getVisibility() == View.VISIBLE;
	}

	public void showRightCornerQr(String url) {
		Bitmap qrCode = QRCodeUtil.createQRCode(url, 400);
		iflytek_tv_float_rightcorner_qr_rightimg.setImageBitmap(qrCode);
		iflytek_tv_float_rightcorner_qr.setVisibility(View.VISIBLE);
	}

	public void hideRightCornerQr() {
		iflytek_tv_float_rightcorner_qr.setVisibility(View.INVISIBLE);
	}

	public boolean isRightQrShow() {
		return iflytek_tv_float_rightcorner_qr.getVisibility() == View.VISIBLE;
	}

	/**
	 * Uses INVISIBLE, so hidden panels keep their layout space. Pending runnables are not
	 * cancelled, so a scheduled hide still fires later.
	 */
	public void hideView() {
		floatView.invalidate();

		stopRollingView();

		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Switches the volume panel from the level image to the rolling animation and arms the
	 * 10-second tenSecHideRun.
	 */
	public void stopRecord() {
		startRollingView();
	}

	/**
	 * Stops the animation and hides only the volume panel. Any pending tenSecHideRun stays queued.
	 */
	public void recordDone() {

		stopRollingView();

		iflytek_tv_float_volume.setVisibility(View.INVISIBLE);
	}

	private void displayView(View v) {
		floatView.invalidate();
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true at the first panel in allViews that is VISIBLE, and false when none is. Corner
	 * badges are ignored.
	 */
	public boolean isDisplay() {
		boolean b = false;
		for (int i = 0; i < allViews.size(); i++) {
			if (allViews.get(i).getVisibility() == View.VISIBLE) {
				b = true;
				return b;
			}
		}
		return b;
	}

	/**
	 * When content is null or empty, the title is shown alone through the single-message panel
	 * instead of the two-line one.
	 */
	public void updateErroInfo(String title, String content, int time) {
		if (content == null || content.length() == 0) {
			updateInfoView(title, time);
			return;
		}
		hideView();

		erroInfoViewHolder.title.setText(title);
		erroInfoViewHolder.content.setText(content);
		displayView(iflytek_tv_float_doubleerror);

		handler.removeCallbacks(showDelayRunnable);
		if (time != -1) {
			handler.postDelayed(showDelayRunnable, time * 1000);
		}
	}

	/**
	 * When StringUtil.isEmpty reports the text as empty, panels are still hidden but nothing is
	 * shown. The timer is not touched in that case, so an earlier pending hide stays scheduled.
	 */
	public void updateInfoView(String errorinfo, int time) {
		hideView();
		if (!StringUtil.isEmpty(errorinfo)) {
			warningViewHolder.content.setText(errorinfo);
			displayView(iflytek_tv_float_singleerror);
			handler.removeCallbacks(showDelayRunnable);
			if (time != -1) {
				handler.postDelayed(showDelayRunnable, time * 1000);
			}
		}
	}

	/**
	 * Resets the panel to the level-0 image and prompt text. It removes both the shared timeout
	 * and tenSecHideRun, so the volume panel stays up until something hides it. It does not remove
	 * hideViewRunnable.
	 */
	public void startRecord() {
		hideView();

		waveViewHolder02.sayView.setText("请说出您的命令");

		waveViewHolder02.iflytek_tv_iflytekrollingview.setVisibility(View.GONE);
		waveViewHolder02.waveView.setVisibility(View.VISIBLE);
		waveViewHolder02.waveView
				.setImageResource(CPResourceUtil.getDrawableId(context, "iflytek_tv_volume_0"));

		displayView(iflytek_tv_float_volume);
		handler.removeCallbacks(showDelayRunnable);
		handler.removeCallbacks(tenSecHideRun);
	}

	/**
	 * Sets the same text on both corner badges. When the agent is connected, neither branch
	 * matches and the texts stay as they were.
	 */
	public void onConnectedChange(HostStatus hostStatus) {
		if (hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
			iflytek_tv_float_leftcorner_qr_text.setText("扫描下载APP\n功能更全面，操控更顺畅！");
			iflytek_tv_float_rightcorner_qr_text.setText("扫描下载APP\n功能更全面，操控更顺畅！");
		} else if (!hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
			iflytek_tv_float_leftcorner_qr_text.setText("遥控器太累？\n关注微信，体验酷炫语音操控！");
			iflytek_tv_float_rightcorner_qr_text.setText("遥控器太累？\n关注微信，体验酷炫语音操控！");
		}
	}

	// start rollingview
	private void startRollingView() {
		waveViewHolder02.waveView.setVisibility(View.GONE);
		waveViewHolder02.iflytek_tv_iflytekrollingview.setVisibility(View.VISIBLE);
		waveViewHolder02.iflytek_tv_iflytekrollingview.setHandler(handler);
		waveViewHolder02.iflytek_tv_iflytekrollingview.startRolling();
		handler.postDelayed(tenSecHideRun, 10000);
	}

	private void stopRollingView() {
		waveViewHolder02.iflytek_tv_iflytekrollingview.stopRolling();
	}

	/**
	 * Maps a raw value to a level from 0 to 3. For example, 1 gives 0; 2 gives 2/11+1 = 1; 11
	 * gives 2; 22 gives 3; 40 gives 4, which is clamped to 3. Values below 2, including negatives,
	 * give 0.
	 */
	public void updateWaveView(int newval) {
		int size;
		if (newval < 2) {
			size = 0;
		} else {
			size = newval / 11 + 1;
		}

		if (size >= 3) {
			size = 3;
		}

		// Loads the drawable named iflytek_tv_volume_ plus the level, and changes the prompt text,
		// only when the level differs from lastSize. This avoids a resource lookup on every
		// sample.
		if (lastSize != size) {
			lastSize = size;
			String res = "iflytek_tv_volume_" + size;
			int resId = CPResourceUtil.getDrawableId(context, res);

			waveViewHolder02.sayView.setText("说完后松手");
			waveViewHolder02.waveView.setImageResource(resId);
		}
	}

	public void showUrlView(String appUrl, String weixinUrl, int time) {
		downloadImage(appUrl, weixinUrl, time);
	}

	public void showUrlView(Bitmap bmp, int time) {
		qrcodeViewHolder.iamgeWeixin.setImageBitmap(bmp);
	}

	public void showHelpView(int timeout) {
		hideView();
		displayView(iflytek_tv_float_help);
		handler.removeCallbacks(showDelayRunnable);
		if (timeout != -1) {
			handler.postDelayed(showDelayRunnable, timeout * 1000);
		}
	}

	/**
	 * Shows the QR panel and schedules its timeout the same way as the other timed panels.
	 */
	private void showUrlView(int time) {
		hideView();
		displayView(iflytek_tv_float_qrapp);
		handler.removeCallbacks(showDelayRunnable);
		if (time != -1) {
			handler.postDelayed(showDelayRunnable, time * 1000);
		}
	}

	/**
	 * Builds both QR bitmaps with QRCodeUtil before returning, on the calling thread, then shows
	 * the panel with the given timeout.
	 */
	private void downloadImage(String appUrl, String weixinUrl, int time) {
		Bitmap appQrBitmap = QRCodeUtil.createQRCode(appUrl, 400);
		qrcodeViewHolder.imageApp.setImageBitmap(appQrBitmap);

		Bitmap weixinQrBitmap = QRCodeUtil.createQRCode(weixinUrl, 400);
		qrcodeViewHolder.iamgeWeixin.setImageBitmap(weixinQrBitmap);

		showUrlView(time);
	}

	/**
	 * Hides only the volume panel. Unlike recordDone, it does not stop the rolling animation.
	 */
	private Runnable hideViewRunnable = new Runnable() {

		@Override
		public void run() {
			iflytek_tv_float_volume.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Each call cancels the previous countdown first, so the panel hides 5 seconds after the most
	 * recent call.
	 */
	public void hideVolumeInFive() {
		handler.removeCallbacks(hideViewRunnable);
		handler.postDelayed(hideViewRunnable, 5000);
	}

	public void removeHideViewRunnable() {
		handler.removeCallbacks(hideViewRunnable);
	}

	/**
	 * Groups the volume panel's level image, prompt text and rolling view.
	 */
	private class WaveViewHolder02 {
		IflyRollingView iflytek_tv_iflytekrollingview;
		ImageView waveView;
		TextView sayView;
	}

	private class QrcodeViewHolder {
		ImageView iamgeWeixin;
		ImageView imageApp;
	}

	private class WarningViewHolder {
		TextView content;
	}

	private class ErroInfoViewHolder {
		TextView title;
		TextView content;
	}
}
