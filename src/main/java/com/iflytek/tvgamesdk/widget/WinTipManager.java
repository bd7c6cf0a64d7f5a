/*
 * Routes SDK UI events to a FloatWinMgr, which shows tips, recording state, volume waves, help and
 * pairing QR codes. Every display path is gated by hasFloatView, which turns true only through
 * setFloatView with a non-null view or through useAlertView; events that arrive earlier are
 * dropped. QR choices read the shared HostStatus. The WeChat bind code is offered while nothing is
 * connected, and the app download code once WeChat is connected but the agent is not. The corner
 * codes are hidden once the agent connects. Help display is throttled through persisted config
 * values.
 */
package com.iflytek.tvgamesdk.widget;

import android.content.Context;
import android.view.View;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.common.CommonConfig;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.sdk.IUIEventHandler;
import com.iflytek.utils.common.QRCodeUtil;
import com.iflytek.utils.common.TimestampUtil;
import com.iflytek.utils.string.StringUtil;

public class WinTipManager implements IUIEventHandler {
	//自己的tag
	private static final String TAG = "GameVoiceAssistant";
	private FloatWinMgr floatWinMgr;
	private HostStatus hostStatus;
	/**
	 * Never reset to false once set, so a later setFloatView(null) leaves it true.
	 */
	private boolean hasFloatView = false;
	private String disconnectWarning = "一部手机\n语音连接中断";
	/**
	 * When true, the connect-change and showLeftQr paths skip automatic corner QR handling.
	 */
	private boolean showOwnQrView = false;

	public WinTipManager(Context context, HostStatus hostStatus) {
		this.floatWinMgr = new FloatWinMgr(context);
		this.hostStatus = hostStatus;
	}

	public void setDisconnectWarning(String disconnectWarning) {
		this.disconnectWarning = disconnectWarning;
	}

	public void setShowOwnQrView(boolean ownQrView) {
		this.showOwnQrView = ownQrView;
	}

	/**
	 * 处理UI
	 */
	@Override
	public void onUiEvent(UIEvent event, Object... param) {
		// Params are cast without checks: UI_TIP needs a String at index 0 and UI_RECORD_VOLUME an
		// Integer, while UI_WARNING with no params shows nothing.
		switch (event) {
		case UI_TIP:
			showTipMsg((String) param[0], null, 3);
			break;
		case UI_WARNING:
			if (param.length >= 2) {
				showTipMsg((String) param[0], (String) param[1], 3);
			} else if (param.length == 1) {
				showTipMsg((String) param[0], null, 3);
			}
			break;
		case UI_AGENT_CONNECT:
			onConnectedChanged();
			break;
		case UI_RECOGNIZE_DONE:
			showRecordDone();
			break;
		case UI_RECORD_START:
			showRecordStart();
			break;
		case UI_RECORD_END:
			showRecordStop();
			break;
		case UI_RECORD_VOLUME:
			updateVolume((Integer) param[0]);
			break;
		case UI_HIDE:
			hideTipView();
			break;
		case UI_QRCODE_GEN:
			showLeftQr();
			break;
		case UI_AGENT_DISCONNECT:
			onDisconnect();
			break;
		default:
			break;
		}
	}

	private void onDisconnect() {
		if (hasFloatView)
			floatWinMgr.onDisconnect(disconnectWarning, 3);
	}

	public void setFloatView(View crossView) {
		if (crossView != null) {
			hasFloatView = true;
		}
		floatWinMgr.init(crossView);
	}

	public void useAlertView() {
		hasFloatView = true;
		floatWinMgr.init();
	}

	/**
	 * Returns true, consuming the back press, only when a tip view is open; that view is then
	 * hidden.
	 */
	public boolean onGameBackPressed() {
		if (hasFloatView && floatWinMgr.isDisplay()) {
			floatWinMgr.hideView();
			return true;
		}
		return false;
	}

	/**
	 * 显示错误提示
	 */
	private void showTipMsg(String title, String tip, int timestamp) {
		if (hasFloatView)
			floatWinMgr.updateErroInfo(title, tip, timestamp);
	}

	private String getWeixinQr() {
		return hostStatus.getWeixinBindQRText();
	}

	private String getAppQr() {
		return hostStatus.getDownloadBindQRText();
	}

	private void showRecordStart() {
		if (hasFloatView) {
			floatWinMgr.startRecord();
			floatWinMgr.hideVolumeInFive();
		}
	}

	private void updateVolume(int volume) {
		if (hasFloatView) {
			floatWinMgr.updateWaveView(volume);
			floatWinMgr.hideVolumeInFive();
		}
	}

	private void showRecordStop() {
		if (hasFloatView) {
			// 避免定时器冲掉提示
			floatWinMgr.removeHideViewRunnable();
			floatWinMgr.stopRecord();
		}
	}

	private void showRecordDone() {
		if (hasFloatView) {
			floatWinMgr.recordDone();
		}
	}

	public void showHelp(int timestamp) {
		if (hasFloatView && allowShowHelp()) {
			floatWinMgr.showHelpView(timestamp);
		}
	}

	public void showGlobalQr(int timestamp) {
		if (hasFloatView) {
			String appQr = getAppQr();
			String weixinQr = getWeixinQr();
			// Nothing is shown unless both bind texts are non-blank.
			if (StringUtil.isNotBlank(appQr) && (StringUtil.isNotBlank(weixinQr))) {
				floatWinMgr.showUrlView(appQr, weixinQr, timestamp);
			}
		}
	}

	public void showTimerWarning(CharSequence warning) {
		if (!hasFloatView || StringUtil.isEmpty(warning)) {
			return;
		}
		floatWinMgr.showTimerWarning(warning, 3);
	}

	public void showLeftQr() {
		if (hasFloatView && !showOwnQrView) {
			String appQr = getAppQr();
			String weixinQr = getWeixinQr();
			if (StringUtil.isNotBlank(appQr) && StringUtil.isNotBlank(weixinQr)) {
				floatWinMgr.onConnectedChange(hostStatus);
				if (hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					floatWinMgr.showLeftCornerQr(appQr);
				} else if (!hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					// Here the left corner gets a QR generated from the WeChat bind text, where
					// the other paths pass the text itself; when the agent is connected neither
					// branch shows anything.
					floatWinMgr.showLeftCornerQr(QRCodeUtil.createQRCode(hostStatus.getWeixinBindQRText(), 400));
				}
			}
		}
	}

	private void onConnectedChanged() {
		if (hasFloatView) {
			// The TV connection change is reported first; without a float view the method stops
			// there.
			floatWinMgr.onTvConnectedChange(hostStatus, 3);
		} else {
			return;
		}
		if (hasFloatView && !showOwnQrView) {
			String appQr = getAppQr();
			String weixinQr = getWeixinQr();

			if (StringUtil.isNotBlank(appQr) && StringUtil.isNotBlank(weixinQr)) {
				floatWinMgr.onConnectedChange(hostStatus);
				if (hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					// Unlike showLeftQr and showRightQr, corners are refreshed only if they are
					// already visible, so a hidden corner stays hidden.
					if (isLeftQrDisplay()) {
						floatWinMgr.showLeftCornerQr(appQr);
					}
					if (isRightQrDisplay()) {
						floatWinMgr.showRightCornerQr(appQr);
					}
					hideTipView();
					Logger.log().d("连接状态改变：微信连接，app没有连接");
				} else if (!hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					if (isLeftQrDisplay()) {
						floatWinMgr.showLeftCornerQr(weixinQr);
					}
					if (isRightQrDisplay()) {
						floatWinMgr.showRightCornerQr(weixinQr);
					}
					Logger.log().d("连接状态改变：微信没有连接，app没有连接");
				} else if (hostStatus.isAgentConnected()) {
					floatWinMgr.hideLeftCornerQr();
					floatWinMgr.hideRightCornerQr();
					hideTipView();// 连接手机后
					Logger.log().d("连接状态改变：app连接");
				}
			}
		}
	}

	public void hideLeftQr() {
		if (hasFloatView)
			floatWinMgr.hideLeftCornerQr();
	}

	public boolean isLeftQrDisplay() {
		if (!hasFloatView)
			return false;
		return floatWinMgr.isLeftCornerShow();
	}

	public void showRightQr() {
		if (hasFloatView) {
			String appQr = getAppQr();
			String weixinQr = getWeixinQr();
			if (StringUtil.isNotBlank(appQr) && StringUtil.isNotBlank(weixinQr)) {
				floatWinMgr.onConnectedChange(hostStatus);
				if (hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					floatWinMgr.showRightCornerQr(appQr);
				} else if (!hostStatus.isWeixinConnected() && !hostStatus.isAgentConnected()) {
					floatWinMgr.showRightCornerQr(weixinQr);
				}
			}
		}
	}

	public void hideRightQr() {
		if (hasFloatView)
			floatWinMgr.hideRightCornerQr();
	}

	public boolean isRightQrDisplay() {
		if (!hasFloatView)
			return false;
		return floatWinMgr.isRightQrShow();
	}

	public void hideTipView() {
		if (hasFloatView)
			floatWinMgr.hideView();
	}

	public boolean isTipViewDisplay() {
		if (!hasFloatView)
			return false;
		return floatWinMgr.isDisplay();
	}

	public void onDestroy() {
	}

	private boolean allowShowHelp() {
		// Allows help at most once per calendar day and, since the count is never reset here, at
		// most three times overall; e.g. count 2 with yesterday's date saves 3 and today's date
		// and returns true, and every later call returns false.
		int value = CommonConfig.getCommon().getConfigIntValue("ShowHelpCount");
		if (value >= 3) {
			return false;
		}
		String lastTime = CommonConfig.getCommon().getConfigValue("ShowHelpTime");
		String currentTime = TimestampUtil.getCurrentTimeLable("yyyy-MM-dd");
		if (!StringUtil.equals(lastTime, currentTime)) {
			value++;
			CommonConfig.getCommon().saveConfigValue("ShowHelpCount", value);
			CommonConfig.getCommon().saveConfigValue("ShowHelpTime", currentTime);
			return true;
		}
		return false;
	}

}
