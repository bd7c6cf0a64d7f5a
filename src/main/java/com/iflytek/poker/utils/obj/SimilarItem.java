/*
 * Plain bean for one similarity rule entry, with a priority, a card type and a value kept as a
 * string.
 */
package com.iflytek.poker.utils.obj;

/**
 * 相似规则的一项：优先级、牌型和牌值(客户端牌值)
 */
public class SimilarItem {
	private int prior;
	private String type;
	private String value;

	public int getPrior() {
		return prior;
	}

	public void setPrior(int prior) {
		this.prior = prior;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
