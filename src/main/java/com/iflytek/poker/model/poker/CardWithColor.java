/*
 * Adds an optional colour; toString prints color:value, for example 2:14, or just the value when
 * the colour is null.
 */
package com.iflytek.poker.model.poker;

/**
 * 带花色的牌，color 为空或0表示未指定花色
 */
public class CardWithColor extends Card {

	private Integer color;

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return color == null ? super.toString() : color + ":" + getValue();
	}
}
