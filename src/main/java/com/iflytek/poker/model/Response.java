/*
 * Mutable analysis result filled through setters. Apart from type, data and success, its fields
 * have no getters, so outside this class they can only be read reflectively, for example by a JSON
 * mapper.
 */
package com.iflytek.poker.model;

/**
 * 分析结果，字段名与 VoiceEvent 的 json 字段一致(text,service,type,tips,tips2,data,accurate)
 */
public class Response {

	private String text;

	private String service;

	private String type;

	// 提示主标题
	private String tips;

	// 提示语
	private String tips2;

	// 牌(CardList)或控制命令的数据
	private Object data;

	// 是否精确匹配
	private boolean accurate;

	/**
	 * Defaults to false, so a Response counts as unsuccessful until setSuccess(true) is called.
	 */
	private boolean success;

	public Response() {
	}

	/**
	 * service, tips, tips2 and data stay null and accurate stays false until set.
	 */
	public Response(String text, String type) {
		this.text = text;
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTips2(String tips2) {
		this.tips2 = tips2;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setAccurate(boolean accurate) {
		this.accurate = accurate;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
