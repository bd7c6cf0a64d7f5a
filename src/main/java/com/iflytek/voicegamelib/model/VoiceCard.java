package com.iflytek.voicegamelib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.voicegamelib.analyzeCard.AnalyzeHelper;

import java.io.Serializable;

/**
 * 客户端的一张牌，按牌力排序(3..K,A,2,小王,大王)
 */
public class VoiceCard implements Serializable, Comparable<VoiceCard> {

	// 花色：1~4，王为5，0为未知
	@Expose
	@SerializedName("color")
	private int color;

	// 点数：1为A，2~13，14小王，15大王
	@Expose
	@SerializedName("value")
	private int value;

	public VoiceCard() {
	}

	public VoiceCard(int color, int value) {
		this.color = color;
		this.value = value;
	}

	public int getColor() {
		return color;
	}

	public int getValue() {
		return value;
	}

	/**
	 * card_info 中的一张牌：花色放在高3位，点数放在低5位，两位十六进制
	 */
	public String getHexTxt() {
		return String.format("%02X", (color << 5 & 0xE0) | (value & 0x1F));
	}

	@Override
	public int compareTo(VoiceCard another) {
		return AnalyzeHelper.getCardValue(this) - AnalyzeHelper.getCardValue(another);
	}

	@Override
	public String toString() {
		return color + ":" + value;
	}
}
