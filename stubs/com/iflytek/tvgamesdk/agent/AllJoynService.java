/*
 * Stand-in for the project's wrapper over the AllJoyn bus (the bus and its native library can't be
 * had): a bus with no peers. The host channel is advertised (the manager hears ADVERTISED), nothing
 * is ever found or joined, a connect fails with BUS_NOT_CONNECTED, and messages queued to send are
 * taken from the manager and dropped, there being nobody to send them to.
 */
package com.iflytek.tvgamesdk.agent;

import android.content.Context;

import org.alljoyn.bus.Status;

public class AllJoynService {

	public enum HostChannelState {
		IDLE, NAMED, BOUND, ADVERTISED, CONNECTED
	}

	public enum UseChannelState {
		IDLE, JOINED
	}

	private final AllJoynConnectManager manager;
	private String hostChannel;

	public AllJoynService(Context context, AllJoynConnectManager manager) {
		this.manager = manager;
	}

	public void startChannel(String channelName) {
		hostChannel = channelName;
		manager.alljoynhostSetChannelState(channelName, HostChannelState.ADVERTISED);
	}

	public void connectChannel(String channelName) {
		manager.alljoynConnectError(AllJoynConnectManager.Module.USE, Status.BUS_NOT_CONNECTED);
	}

	public void disconnectChannel() {
	}

	public void sendMessages() {
		while (manager.alljoynGetOutMessage() != null) {
			// 无人接收
		}
	}

	public void releaseConnect() {
		quit();
	}

	public void quit() {
		if (hostChannel != null) {
			manager.alljoynhostSetChannelState(hostChannel, HostChannelState.IDLE);
			hostChannel = null;
		}
	}
}
