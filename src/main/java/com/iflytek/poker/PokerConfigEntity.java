/*
 * Node of an in-memory element tree holding a tag, its attributes and its accumulated text.
 * Constructing a node with a parent adds it to that parent's child list.
 */
package com.iflytek.poker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置文件中的一个元素：标签名、属性、文本内容、父元素和子元素
 */
public class PokerConfigEntity {
	private String tagName;
	private PokerConfigEntity parent;
	private StringBuilder content = new StringBuilder();
	private Map<String, String> attrMap = new HashMap<String, String>();
	private List<PokerConfigEntity> childList = new ArrayList<PokerConfigEntity>();

	public PokerConfigEntity(String tagName, PokerConfigEntity parent) {
		this.tagName = tagName;
		this.parent = parent;
		// A child is registered here exactly once, in construction order; a null parent marks a
		// root.
		if (parent != null) {
			parent.childList.add(this);
		}
	}

	public String getTagName() {
		return tagName;
	}

	public PokerConfigEntity getParent() {
		return parent;
	}

	public String getContent() {
		// Text arrives in pieces through appendContent and is trimmed only when read, so inner
		// whitespace between pieces is kept.
		return content.toString().trim();
	}

	void appendContent(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}

	public String getAttr(String name) {
		return attrMap.get(name);
	}

	/**
	 * The live map is returned, and the parser fills attributes through it.
	 */
	public Map<String, String> getAttrMap() {
		return attrMap;
	}

	public List<PokerConfigEntity> getChildList() {
		return childList;
	}
}
