package com.iflytek.pluginyudian;

import android.content.Context;
import android.content.Intent;

import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voice.plugin.IYDService;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin agent as an installed plugin package gives it, for tests: it keeps what the host
 * calls, and answers the rob turn with a tip.
 */
public class YuDianAgent implements IAgentProxy, IYDService {
	public static final List<String> calls = new ArrayList<String>();
	private IAgentEventCallBack callBack;

	public void init(Context context, HostStatus status) {
		calls.add("init " + status.getHostName());
	}

	public void release() {
		calls.add("release");
	}

	public void setEventCallBack(IAgentEventCallBack callBack) {
		this.callBack = callBack;
	}

	public void onGameStart(String gameID) {
	}

	public void onGameFinish() {
		calls.add("onGameFinish");
	}

	public void onEnterRobTurn() {
		calls.add("onEnterRobTurn");
		callBack.onUiEvent(UIEvent.UI_TIP, "plugin tip");
	}

	public void onLeaveRobTurn(List<VoiceCard> leaveCards) {
	}

	public void onEnterUserTurn(List<VoiceCard> currentCardList, List<VoiceCard> overCardList, int count) {
	}

	public void onLeaveUserTurn(List<VoiceCard> leaveCards) {
	}

	public void updateGameState() {
	}

	public void onStartCommand(Intent intent, Context context) {
		calls.add("onStartCommand " + intent.getAction());
	}
}
