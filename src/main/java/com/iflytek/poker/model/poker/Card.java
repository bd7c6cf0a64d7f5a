/*
 * A card holding one integer value. clone is a shallow field copy, which is a complete copy here
 * because value is a primitive.
 */
package com.iflytek.poker.model.poker;

/**
 * 一张牌，value 为牌值
 */
public class Card implements Cloneable {

	private int value;

	public Card() {
	}

	public Card(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
