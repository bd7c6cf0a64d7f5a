/*
 * Holds one similarity rule read from the poker configuration: the full class name built from the
 * namespace and class attribute, and its prioritised items.
 */
package com.iflytek.poker.utils.obj;

import java.util.List;

public class PokerSimilarRule {
	private String classname;
	private List<SimilarItem> items;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public List<SimilarItem> getItems() {
		return items;
	}

	public void setItems(List<SimilarItem> items) {
		this.items = items;
	}
}
