/*
 * SAX handler that builds PokerConfigEntity trees and records every element in a flat list in
 * start-tag order. The field current tracks the open element. startElement creates a child of it,
 * characters appends text to it, and endElement moves back to its parent.
 */
package com.iflytek.poker;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析配置文件：按文档顺序列出全部元素，每个元素连着父元素和子元素
 */
public class SAXAnalyse extends DefaultHandler {
	private List<PokerConfigEntity> list = new ArrayList<PokerConfigEntity>();
	private PokerConfigEntity current;

	public List<PokerConfigEntity> getListPokerEntityList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The local name is empty when the parser is not namespace-aware, so the qualified name is
		// used instead.
		current = new PokerConfigEntity(localName.length() > 0 ? localName : qName, current);
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getLocalName(i);
			// The same fallback applies to attribute names.
			current.getAttrMap().put(name.length() > 0 ? name : attributes.getQName(i), attributes.getValue(i));
		}
		list.add(current);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text reported while no element is open has nowhere to go and is dropped.
		if (current != null) {
			current.appendContent(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		current = current.getParent();
	}
}
