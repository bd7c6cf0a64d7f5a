/*
 * Holds one command from a recognition result. cloneObj builds a new Option by hand that shares
 * the strings and takes a separate CardList from data.cloneObj.
 */
package com.iflytek.poker.model;

import com.iflytek.poker.model.poker.CardList;

/**
 * 识别语义结果中的一条命令：{"text","service","type","data":{"type","list":[{"value","color"}],"cost"}}
 */
public class Option extends BaseData {

	// 识别文本
	private String text;

	// 服务：poker 出牌，control 控制命令
	private String service;

	// 牌型或控制命令
	private String type;

	// 牌
	private CardList data;

	public String getText() {
		return text;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CardList getData() {
		return data;
	}

	public void setData(CardList data) {
		this.data = data;
	}

	@Override
	public Option cloneObj() throws CloneNotSupportedException {
		Option o = new Option();
		o.text = text;
		o.service = service;
		o.type = type;
		// A null card list stays null instead of being cloned.
		o.data = data == null ? null : (CardList) data.cloneObj();
		return o;
	}

	@Override
	public String toString() {
		// Prints all four fields, for example {text:pass,service:control,type:pass,data:null}.
		return String.format("{text:%s,service:%s,type:%s,data:%s}", text, service, type, data);
	}
}
