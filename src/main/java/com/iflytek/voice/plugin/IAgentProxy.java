/*
 * Agent hooks: init with a context and host status, set an event callback, report game start and
 * finish, robot and user turn changes with their cards, state updates, then release.
 */
package com.iflytek.voice.plugin;

import android.content.Context;

import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.List;

public interface IAgentProxy {

	void init(Context context, HostStatus status);

	void release();

	void setEventCallBack(IAgentEventCallBack callBack);

	void onGameStart(String gameID);

	void onGameFinish();

	void onEnterRobTurn();

	void onLeaveRobTurn(List<VoiceCard> leaveCards);

	void onEnterUserTurn(List<VoiceCard> currentCardList, List<VoiceCard> overCardList, int count);

	void onLeaveUserTurn(List<VoiceCard> leaveCards);

	void updateGameState();

}
